/*
 * Displays one program entry's HTML content from the PROGRAMM_CONTENT extra in a WebView, and uses
 * the PROGRAMM_TITEL extra as the screen title when it is present.
 */
package de.talsavik.messeplaner_basislibrary.programm;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import de.talsavik.messeplaner_basislibrary.BaseActivity;
import de.talsavik.messeplaner_basislibrary.R;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;

public class ProgrammdetailActivity extends BaseActivity {
    @SuppressWarnings("unused")
    private static final String TAG =ProgrammdetailActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final WebView myWebView = findViewById(R.id.webview_programm);
        Intent thisintent = getIntent();
        String content = thisintent.getStringExtra("PROGRAMM_CONTENT");
        String titel = thisintent.getStringExtra("PROGRAMM_TITEL");
        if ( titel != null)
            setTitle(titel);
        // The configured web URL serves as the base, so relative links and images in the content
        // resolve against it. Without a title extra the activity keeps its default title.
        myWebView.loadDataWithBaseURL(MesseApplication.getConfigData().getWebUrl(), content, "text/html", "UTF-8", null);
        WebSettings Einstellungen = myWebView.getSettings();
        // Single-column layout places the content in one column the width of the view.
        Einstellungen.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

    }

    @Override
    protected int getLayoutForViewStub() {
        return R.layout.content_programmdetail;
    }
}
