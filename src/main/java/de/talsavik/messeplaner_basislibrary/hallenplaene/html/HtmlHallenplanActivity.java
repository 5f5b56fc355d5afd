/*
 * Sets up a full hall-plan screen in which the hall key from the launching intent picks both the
 * title and the page a WebView loads. The title comes from the configured hall list and the page
 * address from HallenUpdateManager. JavaScript, wide viewport, overview mode and built-in zoom are
 * turned on before loading.
 */
package de.talsavik.messeplaner_basislibrary.hallenplaene.html;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import de.talsavik.messeplaner_basislibrary.BaseActivity;
import de.talsavik.messeplaner_basislibrary.R;
import de.talsavik.messeplaner_basislibrary.Unsorted.Hallenplan_InsideWebViewClient;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.update.HallenUpdateManager;

import java.util.List;
import java.util.Map;

public class HtmlHallenplanActivity extends BaseActivity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView;
		// May be null when the intent carries no "hallenkey" extra; it is passed unchanged to both
		// lookups.
		String hallenkey = getIntent().getStringExtra("hallenkey");
		this.setTitle(getActivityTitle(hallenkey));
		webView = (WebView) findViewById(R.id.hallenplan_overview_webview);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// The client is set before loadUrl so that it already handles the first load.
		webView.setWebViewClient(new Hallenplan_InsideWebViewClient(this));
		webView.loadUrl(getHallenplanUrl(hallenkey));
	}

	private String getHallenplanUrl(String hallenkey) {
		String hallenplanfile;
		HallenUpdateManager mngr;
		mngr = new HallenUpdateManager(this);
		hallenplanfile = mngr.getHallenPlanFile(hallenkey);
		return hallenplanfile;
	}

	private String getActivityTitle(String hallenkey) {

		String hallenname = "Geländeübersicht";
		List<Map<String, String>> hallendataList = MesseApplication.getConfigData().getHallendataList();
		// Every hall map is scanned, and the last one holding any value equal to the key wins, so
		// its "Hallenname" becomes the title. With no match the default site-overview title stays.
		for (Map<String, String> halle : hallendataList) {
			if (halle.containsValue(hallenkey)) {
				hallenname = halle.get("Hallenname");
			}
		}
		return hallenname;

	}

    @Override
    protected int getLayoutForViewStub() {
        return R.layout.content_hallenplanoverview;
    }
}
