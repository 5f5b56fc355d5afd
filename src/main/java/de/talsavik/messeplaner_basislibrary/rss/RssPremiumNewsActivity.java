/*
 * Shows the news feed of one exhibitor. onCreate reads the exhibitor's text key and numeric id
 * from the launching intent and puts the exhibitor's name in the title. It then builds the feed
 * query from the key and the device language, logs a NEWS event and shows the header image. It
 * assigns the inherited progress bar before handing the URL to the inherited processRssList. The
 * two overridden hooks supply the layout and list view ids that the inherited reader screen asks
 * for.
 */
package de.talsavik.messeplaner_basislibrary.rss;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.ProgressBar;

import de.talsavik.messeplaner_basislibrary.R;
import de.talsavik.messeplaner_basislibrary.Unsorted.Aussteller;
import de.talsavik.messeplaner_basislibrary.Unsorted.RessourcenManager;
import de.talsavik.messeplaner_basislibrary.basisreader.RssReaderActivity;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.customComponents.TopAlignedImageView;
import de.talsavik.messeplaner_basislibrary.logger.AppLogger;

import java.util.Locale;

public class RssPremiumNewsActivity extends RssReaderActivity {
	@SuppressWarnings("unused")
	private static final String TAG = "de.talsavik.messeplaner_basislibrary.rss.RssPremiumNewsActivity";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Parameter setzen
		Intent i = getIntent();
		String ausstellerAID = i.getStringExtra("AUSSTELLERAID");
		// A missing AUSSTELLERID extra gives 0; setPremiumHeadImage reads the same extra again
		// later with the same default.
		int ausstellerId = i.getIntExtra("AUSSTELLERID", 0);
		setAusstellerNameAlsActivityTitel(ausstellerId);

        String ausstellerRssNewsUrl = getMeldungsFeedURL(ausstellerAID);

        // Logger starten
		new AppLogger(ausstellerAID, AppLogger.APPLOGGER_PARAM_TYP.NEWS, this).log();

        // Bild anzeigen
        setPremiumHeadImage();

        // Progressbar setzen
        mProgress = (ProgressBar) findViewById(R.id.rss_premium_progressbar);

        // RSS-Feed verarbeiten
		super.processRssList(ausstellerRssNewsUrl);
	}

    private void setPremiumHeadImage() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Fills the metrics with the default display's size in pixels; height and width are passed
        // on to the resource manager unchanged.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int displayHeight = displaymetrics.heightPixels;
        int displayWidth = displaymetrics.widthPixels;

        // Bild anzeigen
        TopAlignedImageView premiumHead = (TopAlignedImageView) findViewById(R.id.premium_head);
        // MATRIX makes the view draw its bitmap through its image matrix rather than one of the
        // built-in fitting modes.
        premiumHead.setScaleType(ImageView.ScaleType.MATRIX);

        RessourcenManager ressourcenManager = new RessourcenManager(this);
        int ausstellerId = getIntent().getIntExtra("AUSSTELLERID", 0);
        ressourcenManager.setPremiumHeadImage(premiumHead, ausstellerId, displayHeight, displayWidth);

    }

    private String getMeldungsFeedURL(String ausstellerAID) {
        // Example: with configured feed URL U, key A1 and a German default locale the result is
        // U?KNR=A1&CMD=MELDUNGEN&CONTENT=ON&LANGUAGE=GERMAN; every other language code, for
        // instance fr, gets LANGUAGE=ENGLISH.
        String ergebnis = MesseApplication.getConfigData().getRssUrl()
                + "?KNR="+ausstellerAID
                + "&CMD=MELDUNGEN"
                + "&CONTENT=ON";

        // Übergabe der Sprach-Variable
        String lang = Locale.getDefault().getLanguage();
        if ("de".equals(lang)) {
            ergebnis += "&LANGUAGE=GERMAN";
        } else {
            ergebnis += "&LANGUAGE=ENGLISH";
        }

        return ergebnis;
    }


    @Override
    protected int getRSSListViewId() {
        return R.id.premium_news_listview;
    }

    @Override
    protected int getLayoutForViewStub() {
        return R.layout.content_rss_premium_news;
    }

	//////////////////////////////////////////////
	/////////// Private Methoden : Anfang
	//////////////////////////////////////////////

    private void setAusstellerNameAlsActivityTitel(int ausstellerID) {
		String ausstellerName = getAusstellerName(ausstellerID);
		// An empty name leaves the current title in place.
		if (! ausstellerName.isEmpty()) {
			setTitle(ausstellerName);
		}
	}

    private String getAusstellerName(int ausstellerID) {
		return new Aussteller(ausstellerID, this).getName();
	}
}
