/*
 * Shows the premium page of one exhibitor, identified by the "AUSSTELLERID" extra. onCreate sets
 * the title from an Aussteller built for that ID and draws a background image sized to the screen.
 * It then logs a PREMIUM visit through AppLogger and reveals the news and contact buttons
 * according to the exhibitor's premium settings. Three click handlers open the info, news and
 * contact screens. News and contact also pass the exhibitor's AID string, which setPremiumButtons
 * stores in aussteller_AID during onCreate.
 */
package de.talsavik.messeplaner_basislibrary;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import de.talsavik.messeplaner_basislibrary.Unsorted.Aussteller;
import de.talsavik.messeplaner_basislibrary.Unsorted.RessourcenManager;
import de.talsavik.messeplaner_basislibrary.customComponents.TopAlignedImageView;
import de.talsavik.messeplaner_basislibrary.logger.AppLogger;
import de.talsavik.messeplaner_basislibrary.rss.RssPremiumContactActivity;
import de.talsavik.messeplaner_basislibrary.rss.RssPremiumNewsActivity;

public class PremiumdetailActivity extends BaseActivity {


    private final static String TAG = PremiumdetailActivity.class.getName();

    private int AusstellerID;
    /**
     * Filled in by setPremiumButtons. The news and contact handlers forward it as "AUSSTELLERAID".
     */
    private String aussteller_AID = "";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AusstellerID = getIntent().getIntExtra("AUSSTELLERID", 0);
        // This Aussteller supplies the title and the AID for the log entry.
        final Aussteller aussteller = new Aussteller(AusstellerID, this);

        setTitle(aussteller.getName());

        setPremiumBackgroundImage();

        new AppLogger(aussteller.AID, AppLogger.APPLOGGER_PARAM_TYP.PREMIUM, this).log();
        setPremiumButtons();
    }

    public void onClickPremiumAussteller_Info(View view) {
        Intent uebergibInfo = new Intent( this, Premiumdetail_infoActivity.class);
        uebergibInfo.putExtra("AUSSTELLERID", AusstellerID);
        startActivity(uebergibInfo);
    }

    public void onClickPremiumAussteller_News(View view) {
        Intent uebergibNews = new Intent(this, RssPremiumNewsActivity.class);
        uebergibNews.putExtra("AUSSTELLERAID", aussteller_AID);
        uebergibNews.putExtra("AUSSTELLERID", AusstellerID);
        startActivity(uebergibNews);
    }

    public void onClickPremiumAussteller_Kontakt(View view) {
        Intent uebergibKontakt = new Intent(this, RssPremiumContactActivity.class);
        uebergibKontakt.putExtra("AUSSTELLERAID", aussteller_AID);
        uebergibKontakt.putExtra("AUSSTELLERID", AusstellerID);

        startActivity(uebergibKontakt);
    }

    private void setPremiumBackgroundImage() {
        // The screen's pixel height and width are handed to RessourcenManager together with the
        // exhibitor ID for placing the background image.
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int screenHeight = metrics.heightPixels;
        final int screenWidth = metrics.widthPixels;

        TopAlignedImageView backgroundImage = (TopAlignedImageView) findViewById(R.id.premium_background);
        // The MATRIX scale type makes the view draw through its image matrix instead of a built-in
        // fit mode.
        backgroundImage.setScaleType(ImageView.ScaleType.MATRIX);
        new RessourcenManager(this).setPremiumBackgroundImage(backgroundImage, AusstellerID, screenHeight, screenWidth);
    }

    private void setPremiumButtons() {
        int PREMIUM_SETTING_NEWS = 0;
        int PREMIUM_SETTING_KONTAKT = 0;

        // read premium settings of the exhibitor
        Aussteller aussteller = new Aussteller(AusstellerID, getBaseContext());
        aussteller_AID = aussteller.AID;

        PREMIUM_SETTING_NEWS = aussteller.PREMIUM_SETTING_NEWS;
        PREMIUM_SETTING_KONTAKT = aussteller.PREMIUM_SETTING_KONTAKT;

        // Only the value 1 makes a button visible. Any other value leaves the button at the
        // visibility its layout gives it.
        if (PREMIUM_SETTING_NEWS == 1) ((Button) findViewById(R.id.sf_premium_ausstellernews)).setVisibility(View.VISIBLE);
        if (PREMIUM_SETTING_KONTAKT == 1) ((Button) findViewById(R.id.sf_premium_kontakt)).setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutForViewStub(){
        return R.layout.content_premiumdetail;
    }

}
