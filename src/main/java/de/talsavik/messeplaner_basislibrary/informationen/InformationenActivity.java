/*
 * Shows a news feed as a list and opens a detail screen for a tapped entry. onCreate picks the
 * German or English feed address by device language and starts DownloadFilesTask, which parses the
 * XML into the shared doc field on a background thread. onPostExecute then runs afterTask on the
 * UI thread, which turns each item element into a FeedData in m_parts and binds the list. Without
 * an address the empty list is bound at once.
 */
package de.talsavik.messeplaner_basislibrary.informationen;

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
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.feed.FeedAdapter;
import de.talsavik.messeplaner_basislibrary.feed.FeedData;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class InformationenActivity extends BaseActivity {

	private static final String TAG = InformationenActivity.class.getCanonicalName();
	private String detailData = "";
	private Document doc;
	/**
	 * Filled only by prepareItem and shared with the adapter; nothing in this class clears it.
	 */
	private final ArrayList<FeedData> m_parts = new ArrayList<FeedData>();
	private final AdapterView.OnItemClickListener mMessageClickedHandler = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The tapped entry's title and content go to the detail screen as the "INFO_TITEL" and
			// "INFO_CONTENT" extras.
			FeedData msg = (FeedData) parent.getItemAtPosition(position);
			String content = msg.getContent();
			String title = msg.getTitel();
			Intent intent = new Intent(InformationenActivity.this, InformationendetailActivity.class);
			intent.putExtra("INFO_TITEL", title);
			intent.putExtra("INFO_CONTENT", content);
			InformationenActivity.this.startActivity(intent);

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Called before loading starts; it is empty here, so only a subclass gives it content.
        this.setImages();
		fillInformationenView();
	}

	private void afterTask() {
		try {
			// Ohne geladenes Dokument wird die leere Liste angezeigt
			if (doc != null) {
				// Finds item elements anywhere in the tree in document order, which sets the list
				// order.
				NodeList nl = doc.getElementsByTagName("item");
				for (int i = 0; i < nl.getLength(); i++) {
					prepareItem(nl.item(i));
				}
			}
			fillAdapter();
		} catch (Exception e) {
			Log.e(TAG, "Oops- an Exception happened.");
			e.printStackTrace();
		}
	}

	private void fillInformationenView() {

		try {

			String infoUrl;
			Locale locale = Locale.getDefault();
			// Only the language code "de" selects the German feed; every other locale gets the
			// English one.
			if ("de".equals(locale.getLanguage())) {
				infoUrl = MesseApplication.getConfigData().getMesseInfosDeutsch();
			} else {
				infoUrl = MesseApplication.getConfigData().getMesseInfosEnglisch();
			}
			// A null address makes isEmpty throw, which lands in the catch below and shows a toast
			// instead of a list.
			if (!infoUrl.isEmpty()) {
				DownloadFilesTask downloadTask = new DownloadFilesTask();
				downloadTask.execute(infoUrl);
			} else {
				fillAdapter(); //leerer listview
			}

		} catch (Throwable t) {
			Toast.makeText(this, "Exception :" + t, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Matches four child elements by exact node name, including the prefixed "content:encoded". A
	 * missing child stays an empty string, and a repeated child overwrites the earlier value, so
	 * the last one counts.
	 */
	private void prepareItem(Node item) {

		NodeList itemchilds = item.getChildNodes();
		FeedData data;
		String encoded = "";
		String link = "";
		String titel = "";
		String myguid = "";
		for (int i = 0; i < itemchilds.getLength(); i++) {

			Node itemchild = itemchilds.item(i);
			if ("content:encoded".equals(itemchild.getNodeName())) {
				encoded = itemchild.getTextContent().trim();
			}
			if ("link".equals(itemchild.getNodeName())) {
				link = itemchild.getTextContent().trim();
			}
			if ("title".equals(itemchild.getNodeName())) {
				titel = itemchild.getTextContent().trim();
			}
			if ("guid".equals(itemchild.getNodeName())) {
				myguid = itemchild.getTextContent().trim();
			}
		}
		data = new FeedData(myguid, titel, link, encoded);
		this.m_parts.add(data);

	}

    @Override
    protected int getLayoutForViewStub() {
        return R.layout.content_informationen;
    }

    private void fillAdapter() {

        FeedAdapter itemAdapter = new FeedAdapter(this, R.layout.list_item_feed, m_parts);
		ListView termine = (ListView) this.findViewById(R.id.info_listview);
		termine.setAdapter(itemAdapter);
		termine.setOnItemClickListener(this.mMessageClickedHandler);
		this.checkfForEmptyListView();
	}

	private void checkfForEmptyListView() {
		// Only shows the empty-list text; nothing in this class hides it again.
		if (m_parts.isEmpty()) {
			TextView txtLeererListview = (TextView) findViewById(R.id.txtleererListView);
			txtLeererListview.setVisibility(View.VISIBLE);
		}
	}

    public void setImages()
	{

	}

	private class DownloadFilesTask extends AsyncTask<String, Integer, Integer> {
		private final ProgressDialog dialog = new ProgressDialog(InformationenActivity.this);

		@Override
		protected void onPreExecute() {
			dialog.setMessage(InformationenActivity.this.getString(R.string.eintraege_werden_abgerufen));
			dialog.show();
		}

		@Override
		protected Integer doInBackground(String... urls) {
			try {
				DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
				// keep entity references of the remote feed unexpanded
				docBuilderFactory.setExpandEntityReferences(false);
				DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
				try (InputStream source = new URL(urls[0]).openStream()) {
					// Try-with-resources closes the stream even when parsing fails. On any failure
					// doc keeps its previous value, null on first load, so afterTask shows an
					// empty list.
					doc = docBuilder.parse(source, null);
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
			// The result is always 0; success or failure shows only through doc.
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Runs after doInBackground has returned, so doc is complete when afterTask reads it.
			InformationenActivity.this.afterTask();
		}
	}
}
