/*
 * Detail view for one premium overview item: it shows the HTML passed in the DATA extra and offers
 * a button to the exhibitor's premium detail screen. initWebview turns the AUSSTELLERAID key into
 * a numeric id and keeps it in a field. It hides the button unless that id is nonzero and a
 * premium entry, sets the title, logs a DETAIL event and loads the HTML. The click handler later
 * reuses the stored id.
 */
package de.talsavik.messeplaner_basislibrary.rss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import de.talsavik.messeplaner_basislibrary.PremiumdetailActivity;
import de.talsavik.messeplaner_basislibrary.R;
import de.talsavik.messeplaner_basislibrary.Unsorted.Aussteller;
import de.talsavik.messeplaner_basislibrary.basisreader.RssDetailActivity;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.logger.AppLogger;

public class RssPremiumOverviewDetailActivity extends RssDetailActivity {
	@SuppressWarnings("unused")
	private static final String TAG = "de.talsavik.messeplaner_basislibrary.rss.RssPremiumOverviewDetailActivity";
	/**
	 * Holds the id resolved from the intent key; the checks below treat 0 as no usable exhibitor.
	 */
	private long ausstellerId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        initWebview();
	}
	
	@Override
	protected void initWebview() {
        WebView myWebView = (WebView) this.findViewById(R.id.rssreader_premium_overview_detail_webview);
        
        // Ausstellerid anhand der mitgegebenen Kennung ermitteln
        Intent i = getIntent();
        String ausstellerAID = i.getStringExtra("AUSSTELLERAID");
		// Set here rather than in the click handler, because the handler runs later and has only
		// this field to go on.
		ausstellerId = MesseApplication.getAppData().getAusstellerIdFromAID(ausstellerAID);
        
        // Ohne gueltigen Premiumeintrag wird der Button ausgeblendet
        if ((ausstellerId == 0) || (! MesseApplication.getAppData().istPremiumeintrag(ausstellerId))) {
    		// der Button "weitere Ausstellerinfos" wird ausgeblendet
            Button button = (Button) this.findViewById(R.id.rssreader_premium_overview_detail_button);
            // INVISIBLE hides the button but keeps its space in the layout.
            button.setVisibility(View.INVISIBLE);	
        }

        // Setze den Namen des Ausstellers als Activity-Title
        String ausstellerName = new Aussteller(ausstellerId, this).getName();
		if (!ausstellerName.isEmpty()) {
        	setTitle(ausstellerName);
		}

		// Logger starten
		new AppLogger(ausstellerAID, AppLogger.APPLOGGER_PARAM_TYP.DETAIL, this).log();
		
        String dataString = i.getStringExtra("DATA");
        myWebView.loadDataWithBaseURL(null, dataString, "text/html", "UTF-8", null);
        
 	}
	
	public void onClickWeitereAusstellerinfos(View view) {
		// Does nothing for id 0 or a non-premium exhibitor; otherwise it starts the premium detail
		// screen with the id narrowed to int, matching the int AUSSTELLERID extra that
		// RssPremiumNewsActivity reads.
		if (ausstellerId > 0) {
			Intent intent = null;
			if ((ausstellerId > 0) && (MesseApplication.getAppData().istPremiumeintrag(ausstellerId))) {
				intent = new Intent(this, PremiumdetailActivity.class);
			} 
			// Parameter setzen
			if (intent != null) {
				intent.putExtra("AUSSTELLERID", (int)ausstellerId);
				startActivity(intent);
			}
		}
	}
	
	
	/////////////////////////////////////////////////
	//// Template Methoden
	/////////////////////////////////////////////////

	
	@Override
    protected int getLayoutForViewStub() {
        return R.layout.content_rss_premium_overview_detail;
    }
}
