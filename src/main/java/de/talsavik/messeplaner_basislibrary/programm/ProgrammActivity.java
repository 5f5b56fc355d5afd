/*
 * Shows a program list loaded from an XML feed whose URL comes in the PROGRAMM_URL intent extra,
 * and opens an entry's HTML content in ProgrammdetailActivity when it is tapped. onCreate sets the
 * title and calls fillProgrammView, which either starts DownloadFilesTask or shows the empty list
 * at once. The task parses the feed into the shared doc field off the UI thread. Its onPostExecute
 * then runs afterTask, which turns each item element into a FeedData in m_parts before fillAdapter
 * binds the list. fillAdapter runs once on either path, so the list and the empty-state text are
 * set up only after loading ends.
 */
package de.talsavik.messeplaner_basislibrary.programm;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.talsavik.messeplaner_basislibrary.BaseActivity;
import de.talsavik.messeplaner_basislibrary.R;
import de.talsavik.messeplaner_basislibrary.feed.FeedAdapter;
import de.talsavik.messeplaner_basislibrary.feed.FeedData;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ProgrammActivity extends BaseActivity {
    private static final String TAG = ProgrammActivity.class.getName();
    private String detailData = "";
    /**
     * Entries in feed order, appended by prepareItem and handed to the adapter as is, so the list
     * must be filled before fillAdapter runs.
     */
    private final ArrayList<FeedData> m_parts = new ArrayList<>();

    /**
     * Written by the background task and read later on the UI thread in afterTask. It stays null
     * when the download or the parsing fails.
     */
    private Document doc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent thisintent = getIntent();
        // A missing title extra falls back to the generic program string.
        String titel = thisintent.getStringExtra("PROGRAMM_TITEL");
        if ( titel == null)
            titel = getString(R.string.programm);
        this.setTitle(titel);
        fillProgrammView();
    }

    private class DownloadFilesTask extends AsyncTask<String, Integer, Integer> {
        /**
         * Created with the activity as context, so the dialog belongs to this screen. It is shown
         * before the download and dismissed after it.
         */
        private final ProgressDialog dialog = new ProgressDialog(ProgrammActivity.this);

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.eintraege_werden_abgerufen));
            dialog.show();
        }

        @SuppressLint("WrongThread")
        @Override
        protected Integer doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                try (InputStream is = url.openStream()) {
                    // The factory keeps its default, which is not namespace aware, so node names
                    // keep their prefixes; that is why prepareItem matches on content:encoded.
                    doc = db.parse(is, null);
                }
            } catch (MalformedURLException e) {
                Log.e(TAG, "Ouch - a MalformedURLException happened.");
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (Exception e) {
                Log.e(TAG, "Oops- an Exception happened.");
                e.printStackTrace();
            }
            // The result is always 0, so success or failure shows only in whether doc was set.
            return 0;
        }

        protected void onPostExecute(Integer rc) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            afterTask();
        }
    }

    private void afterTask() {
        // Ohne geladenes Dokument wird die leere Liste angezeigt
        if (doc != null) {
            // getElementsByTagName searches the whole tree in document order, so item elements at
            // any depth become entries.
            NodeList nodeList = doc.getElementsByTagName("item");
            int anzElemente = nodeList.getLength();
            // Einträge übernehmen
            for (int i = 0; i < anzElemente; ++i) {
                Node itemNode = nodeList.item(i);
                prepareItem(itemNode);
            }
        }
        fillAdapter();
    }

    private void fillProgrammView() {
        String url;
        try {
            Intent i = getIntent();
            // A missing PROGRAMM_URL extra leaves url null. The isEmpty call then throws, the
            // Throwable handler shows it in a toast, and the list is not bound.
            url = i.getStringExtra("PROGRAMM_URL");

            if (!url.isEmpty()) {
                new ProgrammActivity.DownloadFilesTask().execute(url);
            } else { // Wenn es keine Rssliste gibt dann leere Liste anzeigen
                fillAdapter();

            }

        } catch (Throwable t) {
            Toast.makeText(this, "Exception :" + t, Toast.LENGTH_LONG).show();
        }

    }

    private void prepareItem(Node itemNode) {

        // Each field stays an empty string when the item lacks that child. Only direct children
        // are checked, and if a child repeats, the last one wins.
        String guid = "";
        String title = "";
        String link = "";
        String contentEncoded = "";
        NodeList itemnodelist = itemNode.getChildNodes();
        int anzElementeItem = itemnodelist.getLength();
        for (int j = 0; j < anzElementeItem; ++j) {
            Node itemelement = itemnodelist.item(j);
            if ("content:encoded".equals(itemelement.getNodeName())) {
                contentEncoded = itemelement.getTextContent().trim();
            }
            if ("link".equals(itemelement.getNodeName())) {
                link = itemelement.getTextContent().trim();
            }
            if ("title".equals(itemelement.getNodeName())) {
                title = itemelement.getTextContent().trim();
            }
            if ("guid".equals(itemelement.getNodeName())) {
                guid = itemelement.getTextContent().trim();
            }
        }
        FeedData msg = new FeedData(guid, title, link, contentEncoded);
        m_parts.add(msg);
    }

    @Override
    protected int getLayoutForViewStub() {
        return R.layout.content_programm;
    }

    private void fillAdapter() {
        // The adapter gets the m_parts list itself, not a copy.
        FeedAdapter aa = new FeedAdapter(this, R.layout.list_item_feed, m_parts);
        ListView myList = findViewById(R.id.programm_listview);
        myList.setAdapter(aa);
        myList.setOnItemClickListener(mMessageClickedHandler);
        checkfForEmptyListView();
    }

    private void checkfForEmptyListView() {
        // The empty-state text is only ever made visible here, never hidden again.
        if (m_parts.isEmpty()) {
            TextView t = findViewById(R.id.txtleererListView);
            t.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Passes the title and the HTML content under the keys ProgrammdetailActivity reads, so both
     * sides must keep the same extra names.
     */
    private final AdapterView.OnItemClickListener mMessageClickedHandler = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            FeedData nachricht = (FeedData) parent.getItemAtPosition(position);

            String content = nachricht.getContent();
            String titel = nachricht.getTitel();
            Intent prgrammDetailintent = new Intent(ProgrammActivity.this, ProgrammdetailActivity.class);
            prgrammDetailintent.putExtra("PROGRAMM_TITEL", titel);
            prgrammDetailintent.putExtra("PROGRAMM_CONTENT", content);
            ProgrammActivity.this.startActivity(prgrammDetailintent);

        }
    };

}
