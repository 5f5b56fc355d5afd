/*
 * Shows the job entries of one RSS-style feed whose URL and title arrive as intent extras. The
 * feed is cached as data.xml in a folder under the app's files directory, named after the URL's
 * "filter" parameter. onCreate fills the list from that cache at once if it exists, and a
 * background task downloads the feed again, rewrites the cache and refills the list when it ends.
 * Each fill parses the file into a DOM, turns each item element into a StellenmarktDetailData in
 * m_parts and binds that list to the ListView; tapping a row opens StellenmarktdetailActivity.
 */
package de.talsavik.messeplaner_basislibrary.stellenmarkt;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.talsavik.messeplaner_basislibrary.BaseActivity;
import de.talsavik.messeplaner_basislibrary.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class StellenmarktlisteActivity extends BaseActivity {
    private static final String TAG = "de.talsavik.messeplaner_basislibrary.stellenmarkt.StellenmarktlisteActivity";
    /**
     * Feed URL from the "Stellenmarkt_Url" extra; through getXMLFile it also selects the cache
     * file.
     */
    private String xml_url;
    /**
     * Last parsed feed document, set by parseFeedData and read by fillListview.
     */
    private Document doc;
    /**
     * Rows behind the adapter; cleared at the start of every fill, so the refill after the
     * download does not append the entries a second time.
     */
    private final ArrayList<StellenmarktDetailData> m_parts = new ArrayList<>();
    private LinearLayout linlaHeaderProgress;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("Stellenmarkt_Rubrikenname");
        if (title != null) {
            setTitle(title);
        }

        xml_url = getIntent().getStringExtra("Stellenmarkt_Url");

        // getFeedData always starts the download but returns true only when a cached file already
        // exists, so with a cache the list is filled now and again in onPostExecute; without one
        // the first fill waits for the download.
        if (getFeedData(xml_url)) fillListview();
    }


    private void fillListview() {
        m_parts.clear();

        try {
            // A missing or unparsable file is logged inside parseFeedData and leaves doc
            // unchanged; the adapter and the empty-list text below are still updated.
            doc = parseFeedData(getXMLFile(xml_url));
            if (doc != null) Stellenmarkt_getContentItems(doc);

        } catch (Exception e) {
            e.printStackTrace();
        }

        StellenmarktDetailAdapter dpa = new StellenmarktDetailAdapter(this, R.layout.stellenmarkt_list_item3, m_parts);

        int list_row_count = dpa.getCount();
        checkForEmptyStellenmarkt(list_row_count);

        ListView lv = findViewById(R.id.stellenmarktliste_listview);
        lv.setAdapter(dpa);
        lv.setOnItemClickListener(mMessageClickedHandler);
    }


    /**
     * Every item element at any depth that has child nodes yields exactly one row; childless items
     * are skipped.
     */
    private void Stellenmarkt_getContentItems(Document doc) {
        Node n_Item;    // item
        NodeList nl_Items = doc.getElementsByTagName("item");

        for (int i = 0; i < nl_Items.getLength(); i++) {
            n_Item = nl_Items.item(i);
            if (n_Item.hasChildNodes()) {
                // Liste der ContentItems holen
                Stellenmarkt_getStellenmarktDetailItemsFromNodeList(n_Item.getChildNodes());
            }
        }
    }


    /**
     * Looks only at the direct children of one item; a field whose element is missing stays "",
     * and if an element repeats, the last one wins. Example: an item with title "Koch" and no
     * pubDate gives a row with datum "".
     */
    private void Stellenmarkt_getStellenmarktDetailItemsFromNodeList(NodeList nl_items) {
        // Daten des ContentItems aus der ContentItem-NodeList holen
        Node n;
        int i;

        // Content-Daten
        String titel = "";
        String link = "";
        String datum = "";
        String description = "";
        String content_encoded = "";

        for (i = 0; i < nl_items.getLength(); i++) {
            n = nl_items.item(i);

            if ("title".equals(n.getNodeName())) {
                titel = n.getTextContent().trim();
            }

            if ("link".equals(n.getNodeName())) {
                link = n.getTextContent().trim();
            }

            if ("pubDate".equals(n.getNodeName())) {
                datum = n.getTextContent().trim();
            }

            if ("description".equals(n.getNodeName())) {
                description = n.getTextContent().trim();
            }

            // The default DocumentBuilderFactory is not namespace aware, so the node name keeps
            // its prefix and is matched as "content:encoded".
            if ("content:encoded".equals(n.getNodeName())) {
                content_encoded = n.getTextContent().trim();
            }
        }

        m_parts.add(new StellenmarktDetailData(titel, link, datum, description, content_encoded ));
    }


    /**
     * Returns whether a cached file for this feed already exists; in both cases it starts a
     * download that refreshes it, hiding the progress header when cached data is already shown.
     */
    private boolean getFeedData(String feed) {
        boolean feed_data_exist = false;

        File xmlfile = getXMLFile(feed);

        DownloadStellenmarktFeedTask DownloadRssFeedTask = new DownloadStellenmarktFeedTask();
        if (xmlfile.exists()) {
            DownloadRssFeedTask.showProgressDialog = false;
            feed_data_exist = true;
        }

        DownloadRssFeedTask.execute(feed);
        return feed_data_exist;
    }


    /**
     * Passes the tapped row's job name and detail text to the detail screen as intent extras.
     */
    private final AdapterView.OnItemClickListener mMessageClickedHandler = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            StellenmarktDetailData sd = (StellenmarktDetailData) parent.getItemAtPosition(position);

            String StellenmarktDetaildata = sd.getJobDetail();
            String StellenmarktName       = sd.getJobName();

            Intent intent = new Intent(StellenmarktlisteActivity.this, StellenmarktdetailActivity.class);
            intent.putExtra("Stellenmarkt_Jobname", StellenmarktName);
            intent.putExtra("Stellenmarkt_Detaildata", StellenmarktDetaildata);
            startActivity(intent);
        }
    };


    // ----------------------------------------------------------------------------
    // XML holen und parsen
    // ----------------------------------------------------------------------------
    private class DownloadStellenmarktFeedTask extends AsyncTask<String, Void, Void> {

        public boolean showProgressDialog = true;

        @Override
        protected Void doInBackground(String... params) {
            // Hole den XML-Code von einer URL

            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // XML-Daten erst vollstaendig in einer temporaeren Datei, dann an Stelle der bisherigen ablegen
                File f_xml = getXMLFile(params[0]);
                File f_tmp = new File(f_xml.getPath() + ".tmp");
                output = new FileOutputStream(f_tmp);

                input = connection.getInputStream();
                byte data[] = new byte[1024];
                int count;

                while ((count = input.read(data)) > 0) {
                    output.write(data, 0, count);
                }

                // Closing before the rename ensures all bytes are written to the temporary file;
                // the second close in finally then has no effect.
                output.close();
                f_tmp.renameTo(f_xml);

            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
                ex.printStackTrace();
            } finally {
                try {
                    if (input != null) input.close();
                    if (output != null) output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }


        @Override
        protected void onPreExecute() {
            if (showProgressDialog) {
                // Einen Wartedialog anzeigen, solange das Feed geladen wird...
                linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
                linlaHeaderProgress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(Void result_void) {
            if (showProgressDialog) {
                linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
                linlaHeaderProgress.setVisibility(View.GONE);
            }

            // Runs on the UI thread after the download, whether it succeeded or not, and rebuilds
            // the list from whatever data.xml now holds.
            fillListview();
        }
    }


    /**
     * Parses the cached file into the doc field and returns that field; errors are logged, not
     * thrown.
     */
    private Document parseFeedData(File xmlfile) {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Externe Entities im geladenen Feed nicht aufloesen
        try {
            // External general and parameter entities in the feed are not resolved; a parser that
            // rejects these features is used with its defaults.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignored) {
            // Parser unterstuetzt diese Features nicht
        }

        try {
            doc = dbf.newDocumentBuilder().parse(xmlfile);
        } catch (ParserConfigurationException pce) {
            Log.e(TAG, pce.getMessage());
            pce.printStackTrace();
        } catch (SAXException se) {
            Log.e(TAG, se.getMessage());
            se.printStackTrace();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            ex.printStackTrace();
        }
        return doc;
    }


    private String getFilterfromFeedURL(String feedurl) {
        Uri uri = Uri.parse(feedurl.toLowerCase());
        String filtername = uri.getQueryParameter("filter");

        if (null == filtername) {
            filtername = "unbekannt";
        }

        return filtername;
    }


    /**
     * Builds <filesDir>/<filter>/data.xml and creates the filter folder if needed; feeds with the
     * same filter share one file. Example: filter "it" gives <filesDir>/it/data.xml.
     */
    private File getXMLFile(String feedurl) {
        // erzeuge einen File Obekt um auf die XML Daten zuzugreifen
        String foldername = "/" + getFilterfromFeedURL(feedurl);

        String filesdir = getFilesDir().getPath();
        File folder = new File(filesdir + foldername);
        // Erzeuge das Unterverzeichnis mit dem Namen des Filter
        if (!folder.exists()) {
            folder.mkdir();
        }
        return new File(filesdir + foldername, "data.xml");
    }


    private void checkForEmptyStellenmarkt(int counter) {
        TextView txtEmpty = (TextView) findViewById(R.id.txtleereStellenmarktListe);
        if (0 == counter) {
            txtEmpty.setVisibility(View.VISIBLE);
        } else {
            txtEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Layout this activity supplies to BaseActivity for its content area.
     */
    @Override
    protected int getLayoutForViewStub() {
        return R.layout.content_stellenmarktliste;
    }
}
