/*
 * Shows the HTML text of one job, passed in the Stellenmarkt_Detaildata extra, in a WebView. When
 * the Stellenmarkt_Jobname extra is present, it becomes the screen title.
 */
package de.talsavik.messeplaner_basislibrary.stellenmarkt;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import de.talsavik.messeplaner_basislibrary.BaseActivity;
import de.talsavik.messeplaner_basislibrary.R;

public class StellenmarktdetailActivity extends BaseActivity {
	@SuppressWarnings("unused")
	private static final String TAG = "de.talsavik.messeplaner_basislibrary.stellenmarkt.StellenmarktdetailActivity";

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        WebView myWebView = (WebView) this.findViewById(R.id.stellenmarkt_detail_webview);
        
		Intent intent = getIntent();
		String detailData = intent.getStringExtra("Stellenmarkt_Detaildata");
		String jobName = intent.getStringExtra("Stellenmarkt_Jobname");
		// Without a job name the title stays as it was.
		if (jobName != null) {
			setTitle(jobName);
		}

        // Als BaseUrl wird ein Platzhalter verwendet
        String bogusBaseUrl = "fake://fake.de";
        // Relative references in the HTML are resolved against this base URL.
        myWebView.loadDataWithBaseURL(bogusBaseUrl, detailData,"text/html", "UTF-8", null);
        // Fuer das Fitting der Grafiken
        myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
     }

	
	/////////////////////////////////////////////
	//// Template Methoden
	/////////////////////////////////////////////

	
	@Override
	protected int getLayoutForViewStub() {
		return R.layout.content_stellenmarktdetail;
	}

}
