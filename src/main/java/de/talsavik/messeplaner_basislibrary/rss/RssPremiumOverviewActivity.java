/*
 * Lists the news of all premium exhibitors. It plugs RssPremiumOverview in as the parser, so every
 * item carries content and ausstellerid keys. It builds a complete-news query with the device
 * language and passes it to the inherited processRssList. A tapped row starts
 * RssPremiumOverviewDetailActivity with that item's HTML and exhibitor key as extras.
 */
package de.talsavik.messeplaner_basislibrary.rss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import de.talsavik.messeplaner_basislibrary.R;
import de.talsavik.messeplaner_basislibrary.basisreader.RssReader;
import de.talsavik.messeplaner_basislibrary.basisreader.RssReaderActivity;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RssPremiumOverviewActivity extends RssReaderActivity {
	@SuppressWarnings("unused")
	private static final String TAG = "de.talsavik.messeplaner_basislibrary.rss.RssPremiumOverviewActivity";
	
	
	@Override
	public RssReader New_RssReader() {
		// Factory hook; returning the premium parser is what adds the two keys that onRowItemClick
		// reads.
		return new RssPremiumOverview();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Standardparameter setzen
		String rssNewsUrl = getFeedURL();
		
		// Progressbar setzen
		mProgress = (ProgressBar) findViewById(R.id.rssnews_progressbar);
		
		// RSS-Feed verarbeiten
		super.processRssList(rssNewsUrl);
	}


    @Override
		protected int getLayoutForViewStub() {
			return R.layout.content_rss_premium_overview;
	}

	@Override
    protected int getRSSListViewId() {
        return R.id.premium_overview_listview;
    }

    @Override
    public void onRowItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    	Intent i = new Intent(this, RssPremiumOverviewDetailActivity.class);
        // Inhalt und Ausstellerkennung an die Detailansicht uebergeben
    	JSONObject selectedItem = jobs.get(position);
        try {
        	// DATA is put last, so a JSONException for either key leaves both extras unset; the
        	// detail screen is started anyway.
        	String content = (String) selectedItem.get("content");
			i.putExtra("AUSSTELLERAID", (String) selectedItem.get("ausstellerid"));
			i.putExtra("DATA", content);
		} catch (JSONException e) {
			e.printStackTrace(); 
		}
		
		startActivity(i);
        
	}

//////////////////////////////////////////////
/////// Private Methoden : Anfang
//////////////////////////////////////////////

    private String getFeedURL() {
        // Folgender String setzt sich zusammen
        // - FeedUrl
        // - Kommando (MELDUNGEN_KOMPLETT)
        // - Direkte-Ausgabe als HTML-Code (CONTENT=ON)
        // - Umlautdecodierung abgeschaltet (UMLAUTDECODE=OFF)
        // - Sprach-Variable
        String ergebnis = MesseApplication.getConfigData().getRssUrl()
                + "?CMD=MELDUNGEN_KOMPLETT"
                + "&CONTENT=ON"
                + "&UMLAUTDECODE=OFF";

        // Übergabe der Sprach-Variable
        String lang = Locale.getDefault().getLanguage();
        // Example for a locale with language en: configured URL U becomes
        // U?CMD=MELDUNGEN_KOMPLETT&CONTENT=ON&UMLAUTDECODE=OFF&LANGUAGE=ENGLISH; only the code de
        // selects GERMAN.
        if ("de".equals(lang)) {
            ergebnis += "&LANGUAGE=GERMAN";
        } else {
            ergebnis += "&LANGUAGE=ENGLISH";
        }
        return ergebnis;
    }

	//////////////////////////////////////////////
	/////////// Private Methoden : Ende
	//////////////////////////////////////////////
	
}
