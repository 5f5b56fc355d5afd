/*
 * Shows the articles of one RSS feed in a list. processRssList shows the progress bar and starts a
 * background task that reads the feed with the reader from New_RssReader; if that read yields no
 * articles, it uses what RssReaderDbHelper returns for the same URL instead. On the UI thread,
 * fillList stores the list in jobs, binds it to the ListView through getRSSAdapter and starts one
 * image task for each article that has an image link. Each image task writes its bitmap back into
 * its own article object and sets it on the ImageView stored there, if any. Subclasses supply the
 * list view id and may replace the reader, the adapter and the click handling.
 */
package de.talsavik.messeplaner_basislibrary.basisreader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import de.talsavik.messeplaner_basislibrary.BaseActivity;
import de.talsavik.messeplaner_basislibrary.config.AppConstants;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Basis der Feed-Listen: laedt einen RSS-Feed im Hintergrund und zeigt seine Artikel in einer Liste.
 * Ohne Verbindung werden die zuletzt gespeicherten Artikel des Feeds angezeigt.
 */
public class RssReaderActivity extends BaseActivity {
    private static final String TAG = RssReaderActivity.class.getCanonicalName();

    /**
     * Optional. It is shown when a load starts and hidden once fillList runs, and it is only
     * touched when a subclass has set it.
     */
    protected ProgressBar mProgress;
    /**
     * The articles currently shown. fillList sets it and onRowItemClick indexes it by list
     * position, so it holds nothing until the first feed load has finished.
     */
    protected List<JSONObject> jobs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Liste der Artikel im Layout
     */
    protected int getRSSListViewId() {
        // Subclasses override this with the id of their ListView, since fillList finds the list by
        // this id.
        return 0;
    }

    /**
     * Leser des Feeds; Unterklassen liefern einen Leser fuer ihr Feed-Format
     */
    public RssReader New_RssReader() {
        // Called once per feed load, on the background thread.
        return new RssReader();
    }

    protected RssListAdapter getRSSAdapter(Activity callerActivity, List<JSONObject> jobs) {
        return new RssListAdapter(callerActivity, jobs);
    }

    /**
     * Each call starts its own download, and each result replaces jobs and the adapter when it
     * arrives, so overlapping calls end with whichever finishes last.
     */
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
        // The position indexes jobs directly, which matches because the adapter was built from the
        // same list in fillList.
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
                // Delegates to onRowItemClick so that subclasses change the click behaviour by
                // overriding that method.
                onRowItemClick(parent, view, position, id);
            }
        });
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
        // Bilder der Artikel nachladen
        for (JSONObject item : jobs) {
            // Only articles with an image link get a task, and each task keeps a reference to its
            // own article object.
            if (item.has(AppConstants.JSON_FIELD_IMGLINK)) {
                new DownloadBildTask(item).execute(item.optString(AppConstants.JSON_FIELD_IMGLINK));
            }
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
            // Runs on the UI thread, so fillList may touch views.
            fillList(artikel);
        }
    }

    /**
     * Laedt das Bild eines Artikels und zeigt es in seiner Zeile; ohne Bild bleibt die Zeile, wie sie ist
     */
    private class DownloadBildTask extends AsyncTask<String, Void, Bitmap> {
        private final JSONObject item;

        DownloadBildTask(JSONObject item) {
            this.item = item;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // try-with-resources closes the stream whether or not decoding succeeds. decodeStream
            // returns null for data it cannot decode, and onPostExecute treats that like a failed
            // download.
            try (InputStream in = new URL(params[0]).openStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Log.e(TAG, e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bild) {
            if (bild == null) {
                return;
            }
            try {
                // The bitmap is kept inside the article object itself, which is the same object
                // held in jobs and given to the adapter.
                item.put(AppConstants.JSON_FIELD_IMG, bild);
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
            // The row's ImageView is read from the article. If none is stored there, only the
            // article keeps the bitmap.
            ImageView imgview = (ImageView) item.opt(AppConstants.JSON_FIELD_IMGVIEW);
            if (imgview != null) {
                imgview.setImageBitmap(bild);
            }
        }
    }
}
