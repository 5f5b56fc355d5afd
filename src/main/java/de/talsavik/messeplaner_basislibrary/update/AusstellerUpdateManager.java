/*
 * Locates exhibitor media and prefers files in the update target over bundled assets. Logos come
 * back as a path or asset URL string, with .jpg tried before .png. Premium images and HTML
 * templates come back as open streams, found through dataManager_filepath with the assets as
 * fallback.
 */
package de.talsavik.messeplaner_basislibrary.update;

import android.content.Context;

import de.talsavik.messeplaner_basislibrary.util.LogUtils;
import de.talsavik.messeplaner_basislibrary.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class AusstellerUpdateManager extends UpdateDatamanager {
    private static final String TAG = LogUtils.makeLogTag(AusstellerUpdateManager.class);
    private static final String LOGO_PATH="logos";
    private static final String ASSET_LOGO_PATH="file:///android_asset/"+LOGO_PATH+"/";
    private static final String PREMIUM_PATH="premium/";

    public AusstellerUpdateManager(Context context) {
        super(context);
    }

    /**
     * Returns "" when neither extension exists in the update files or the assets.
     */
    public String getLogoFile(String ausstellername) {
        String logo = getLogoFile(ausstellername,".jpg");
        if (logo.isEmpty())
            logo = getLogoFile(ausstellername,".png");
        return logo;
    }

    private String getLogoFile(String ausstellername, String ext) {
        String logo = "";

        logo=getUpdateTarget()+LOGO_PATH+"/" + ausstellername + ext;


        if (!new File(logo).exists()) {
            if(Utils.assetExists(myContext,LOGO_PATH+"/" + ausstellername + ext))
                // Alternativ: im assests-Verzeichnis prüfen
                logo=ASSET_LOGO_PATH + ausstellername + ext;
            else
                logo = "";
        }
        return logo;
    }

    /**
     * Tries .png before .jpg; null means neither could be opened, and a returned stream is the
     * caller's to close.
     */
    public InputStream getPremiumImageWithOutExtension(String ausstellerId, String filenameWithOutExtension) {
        InputStream inputStream = getPremiumImage(ausstellerId, filenameWithOutExtension+".png");
        if (null == inputStream)
            inputStream = getPremiumImage(ausstellerId, filenameWithOutExtension+".jpg");
        return inputStream;
    }

    /**
     * Reads premium/<ausstellerId>/<filename>; a null path from dataManager_filepath means no
     * updated copy, so the asset is opened instead; open failures are logged and give null.
     */
    private InputStream getPremiumImage(String ausstellerId, String filename) {
        InputStream istr = null;

        String filepath = PREMIUM_PATH+ausstellerId+"/"+filename;
        String path = dataManager_filepath(filepath);

            try {
                if (path == null)
                    istr = myContext.getResources().getAssets().open(filepath);
                else
                    istr = new FileInputStream(path);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        return istr;
    }

    /**
     * Opens html/<filename> the same way, from the update files first and from the assets
     * otherwise; null if neither opens.
     */
    public InputStream getHtmlTemplate(String filename) {
        InputStream istr = null;

        String filepath = "html/" + filename;
        String path = dataManager_filepath(filepath);

        listAssetFiles("");


        try {
            if (path == null)
                istr = myContext.getResources().getAssets().open(filepath);
            else
                istr = new FileInputStream(path);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return istr;
    }
}
