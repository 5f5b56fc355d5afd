/*
 * Shows the fair's news feed through the inherited RSS list handling. It chooses the URL by
 * language and, unlike DegaNewsActivity, sets no title of its own.
 */
package de.talsavik.messeplaner_basislibrary.rss;

import android.os.Bundle;
import android.widget.ProgressBar;

import de.talsavik.messeplaner_basislibrary.R;
import de.talsavik.messeplaner_basislibrary.basisreader.RssReaderActivity;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;

import java.util.Locale;

public class MesseNewsActivity extends RssReaderActivity {
    private static final String TAG = MesseNewsActivity.class.getName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String rssurl = getMesseNewsUrl();
        // The inherited progress bar field is assigned before processRssList starts the load.
        mProgress = (ProgressBar) findViewById(R.id.rssnews_progressbar);
        processRssList(rssurl);
    }

    private String getMesseNewsUrl() {
        String messeNewsUrl = MesseApplication.getConfigData().getMesseNewsDeutsch();
        // English is chosen only if the locale language is en and an English URL is configured.
        // For example, en with an empty English entry still gets the German feed.
        if ("en".equals(Locale.getDefault().getLanguage()) && !MesseApplication.getConfigData().getMesseNewsEnglisch().isEmpty()) {
            messeNewsUrl = MesseApplication.getConfigData().getMesseNewsEnglisch();
        }
        return messeNewsUrl;
    }

    @Override
    protected int getLayoutForViewStub() {
        return R.layout.content_messenews;
    }

   protected int getRSSListViewId() {
        return R.id.messenews_listview;
    }
}
