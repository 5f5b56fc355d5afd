package de.talsavik.messeplaner_basislibrary.basisreader;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import de.talsavik.messeplaner_basislibrary.BaseActivity;
import de.talsavik.messeplaner_basislibrary.config.AppConstants;

import java.util.List;

import org.json.JSONObject;

/**
 * Basis der Feed-Listen: laedt einen RSS-Feed im Hintergrund und zeigt seine Artikel in einer Liste.
 * Ohne Verbindung werden die zuletzt gespeicherten Artikel des Feeds angezeigt.
 */
public class RssReaderActivity extends BaseActivity {
    @SuppressWarnings("unused")
    private static final String TAG = RssReaderActivity.class.getCanonicalName();

    protected ProgressBar mProgress;
    protected List<JSONObject> jobs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Liste der Artikel im Layout
     */
    protected int getRSSListViewId() {
        return 0;
    }

    /**
     * Leser des Feeds; Unterklassen liefern einen Leser fuer ihr Feed-Format
     */
    public RssReader New_RssReader() {
        return new RssReader();
    }

    protected RssListAdapter getRSSAdapter(Activity callerActivity, List<JSONObject> jobs) {
        return new RssListAdapter(callerActivity, jobs);
    }

    protected void processRssList(String url) {
        if (mProgress != null) {
            mProgress.setVisibility(View.VISIBLE);
        }
        new DownloadFeedTask().execute(url);
    }

    /**
     * Standard: Detailansicht des Artikels
     */
    public void onRowItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject item = jobs.get(position);
        Intent intent = new Intent(this, RssDetailActivity.class);
        intent.putExtra(AppConstants.EXTRAS_FEED_TITLE, item.optString(AppConstants.JSON_FIELD_TITLE));
        intent.putExtra(AppConstants.EXTRAS_FEED_PUBDATE, item.optString(AppConstants.JSON_FIELD_DATE));
        intent.putExtra(AppConstants.EXTRAS_FEED_BODY, item.optString(AppConstants.JSON_FIELD_BODY));
        startActivity(intent);
    }

    private void fillList(List<JSONObject> artikel) {
        jobs = artikel;
        ListView listView = (ListView) findViewById(getRSSListViewId());
        listView.setAdapter(getRSSAdapter(this, jobs));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowItemClick(parent, view, position, id);
            }
        });
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
    }

    private class DownloadFeedTask extends AsyncTask<String, Void, List<JSONObject>> {

        @Override
        protected List<JSONObject> doInBackground(String... params) {
            RssReader reader = New_RssReader();
            reader.myContext = getApplicationContext();
            List<JSONObject> artikel = reader.getFeedAsJsonList(params[0]);
            // Ohne neue Artikel: die gespeicherten des Feeds
            if (artikel.isEmpty()) {
                artikel = new RssReaderDbHelper(getApplicationContext()).getArtikel(params[0]);
            }
            return artikel;
        }

        @Override
        protected void onPostExecute(List<JSONObject> artikel) {
            fillList(artikel);
        }
    }
}
