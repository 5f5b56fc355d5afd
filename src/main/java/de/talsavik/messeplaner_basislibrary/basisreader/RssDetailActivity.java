/*
 * Shows one feed entry, whose date, title and body arrive as intent extras, in a WebView by
 * filling the placeholders of an HTML template from the base activity. A missing extra becomes an
 * empty string, and the activity title changes only when a title was passed.
 */
package de.talsavik.messeplaner_basislibrary.basisreader;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import de.talsavik.messeplaner_basislibrary.AusstellerBasisActivity;
import de.talsavik.messeplaner_basislibrary.R;

public class RssDetailActivity extends AusstellerBasisActivity {
    @SuppressWarnings("unused")
    private static final String TAG = RssDetailActivity.class.getCanonicalName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebview();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebview() {
        WebView mWebView;
        String content;
        String htmlTemplateString;
        mWebView = (WebView) findViewById(R.id.rssreader_detail_webview);

        // Missing extras become empty strings so the placeholder replacements below never receive
        // null.
        String pubdate = getIntent().getStringExtra("FEED_PUBDATE");
        if (pubdate == null) {
            pubdate = "";
        }
        String title = getIntent().getStringExtra("FEED_TITLE");
        if (title == null) {
            title = "";
        }
        if (!title.isEmpty()) {
            setTitle(title);
        }
        String body = getIntent().getStringExtra("FEED_BODY");
        if (body == null) {
            body = "";
        }
        // The template is loaded through the base class; its $$PUBDATE$$, $$TITLE$$ and
        // $$CONTENT$$ markers are replaced in this order.
        htmlTemplateString = replaceAusstellerNewsTemplateString("premium_aussteller_news.html");
        content = htmlTemplateString.replace("$$PUBDATE$$", pubdate);
        content = content.replace("$$TITLE$$", title);
        content = content.replace("$$CONTENT$$", body);

        mWebView.getSettings().setJavaScriptEnabled(true);
        // With the asset html folder as base URL, relative links in the template resolve against
        // files in that folder.
        mWebView.loadDataWithBaseURL("file:///android_asset/html/", content, "text/html", "UTF-8", null);
    }

    @Override
    protected int getLayoutForViewStub() {
        // Supplies the layout that the base activity places into its view stub; it holds the
        // WebView looked up in initWebview.
        return R.layout.content_rssdetail;
    }
}
