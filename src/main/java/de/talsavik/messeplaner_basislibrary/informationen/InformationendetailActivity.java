/*
 * Shows one feed entry in a WebView: the "INFO_CONTENT" extra is put into the HTML template
 * feed_detail.html at its $$CONTENT$$ placeholder. The page is loaded with the configured web URL
 * as its base, so relative links in the content resolve against it. The optional "INFO_TITEL"
 * extra becomes the screen title.
 */
package de.talsavik.messeplaner_basislibrary.informationen;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import de.talsavik.messeplaner_basislibrary.BaseActivity;
import de.talsavik.messeplaner_basislibrary.R;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.update.AusstellerUpdateManager;

import java.io.InputStream;

public class InformationendetailActivity extends BaseActivity {
	private static final String TAG = InformationendetailActivity.class
			.getCanonicalName();
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WebView wv;
		wv = (WebView) findViewById(R.id.webview_info);

		Intent intent = getIntent();
		String data = intent.getStringExtra("INFO_CONTENT");
		String titel = intent.getStringExtra("INFO_TITEL");

		if (titel != null) {
			this.setTitle(titel);
		}

		String html = getTemplateAsString("feed_detail.html");
		// String.replace needs non-null content, so the intent must carry "INFO_CONTENT"; an empty
		// template yields an empty page.
		html = html.replace("$$CONTENT$$", data);
		wv.loadDataWithBaseURL(MesseApplication.getConfigData().getWebUrl(),
				html, "text/html", "UTF-8", null);
		WebSettings settings = wv.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);

	}

    @Override
    protected int getLayoutForViewStub() {
        return R.layout.content_informationendetail;
    }

    /**
     * Reads the whole template in one read sized by available() and decodes it with the platform
     * default charset. A null stream or any exception leaves the result empty.
     */
    private String getTemplateAsString(String templateFilename) {
		AusstellerUpdateManager mngr;
		String msg = "";

		try {
			mngr = new AusstellerUpdateManager(this);
			InputStream file = mngr.getHtmlTemplate(templateFilename);
			if (file != null) {
				int bytesAvailable = file.available();
				byte[] buffer = new byte[bytesAvailable];
				file.read(buffer);
				file.close();
				msg = new String(buffer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}
}
