/*
 * Shows the DEGA news feed in the shared RSS list screen. It picks the feed URL by device language
 * and hands it to the inherited processRssList.
 */
package de.talsavik.messeplaner_basislibrary.rss;

import android.os.Bundle;
import android.widget.ProgressBar;

import de.talsavik.messeplaner_basislibrary.R;
import de.talsavik.messeplaner_basislibrary.basisreader.RssReaderActivity;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;

import java.util.Locale;

public class DegaNewsActivity extends RssReaderActivity {
    private static final String TAG = DegaNewsActivity.class.getName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.dega_news));
        String rssurl = getDegaNewsUrl();
        // The inherited progress bar field is set before the feed load starts.
        mProgress = (ProgressBar) findViewById(R.id.rssnews_progressbar);
        processRssList(rssurl);
    }

    private String getDegaNewsUrl() {
        // The English feed is used when the default locale's language is en, the German one
        // otherwise. For example, a device set to fr gets the German feed.
        String degaNewsUrl = MesseApplication.getConfigData().getDegaNewsDeutsch();
        if ("en".equals(Locale.getDefault().getLanguage())) {
            degaNewsUrl = MesseApplication.getConfigData().getDegaNewsEnglisch();
        }
        return degaNewsUrl;
    }

    @Override
    protected int getLayoutForViewStub() {
        return R.layout.content_messenews;
    }

    /**
     * Shares its layout and list id with MesseNewsActivity.
     */
    protected int getRSSListViewId() {
        return R.id.messenews_listview;
    }
}
