/*
 * Shows one level of a job-market category tree loaded from an XML file. Each screen gets a node
 * id through Stellenmarkt_Id, with 0 for the root. A background task downloads and parses the
 * whole file, finds that node and turns each of its child elements into a list entry holding an
 * id, name and url. Tapping an entry with a url opens StellenmarktlisteActivity. Tapping one
 * without a url opens this activity again for that entry's id, so the tree is walked one screen
 * per level. Results reach the adapter only on the UI thread, in onPostExecute.
 */
package de.talsavik.messeplaner_basislibrary.stellenmarkt;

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

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GruenerStellenmarktActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG	= "de.talsavik.messeplaner_basislibrary.stellenmarkt.GruenerStellenmarktActivity";

	// eigener ListAdapter
	private StellenmarktListAdapter m_adapter;
	// Liste von StellenmarktListData Objekten
	private final ArrayList<StellenmarktListData> m_parts = new ArrayList<StellenmarktListData>();
	// im Hintergrund geladene Eintraege, erst in onPostExecute in m_parts uebernommen
	private final ArrayList<StellenmarktListData> m_geladeneParts = new ArrayList<StellenmarktListData>();
	
	/**
	 * Id of the node this screen shows; "0" selects the start of the document.
	 */
	private String actualElement;
	private String actualName;
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	// Parameter holen
		Intent intent = getIntent();
		actualElement = intent.getStringExtra("Stellenmarkt_Id");
		// Without an id extra the screen starts at the root.
		if (actualElement == null) {
			actualElement = "0";
		}        		
		actualName = intent.getStringExtra("Stellenmarkt_Rubrikenname");
		if (actualName != null) {
			setTitle(actualName);
		}
		
		// Befuelle ListView
		fillStellenmarktListView();
		
		// The adapter is created after the task was started. This works because onCreate runs on
		// the UI thread, and onPostExecute, which uses m_adapter, is queued to that same thread,
		// so it cannot run before onCreate returns.
		m_adapter = new StellenmarktListAdapter(this, R.layout.stellenmarkt_list_item, m_parts);

		ListView etListView = (ListView) findViewById(R.id.stellenmarkt_listview);
        etListView.setAdapter(m_adapter);
        
        // Listener setzen
        etListView.setOnItemClickListener(this);

    }

    private void fillStellenmarktListView() {
		try {
	    	// Hole Stellenmarkt-Daten
	        String xmlUrl = MesseApplication.getConfigData().getGruenerStellenmarktURL();
	        
	        new DownloadFilesTask().execute(xmlUrl);
		} catch (Throwable t ) {
			// Only throwables from reading the config or starting the task land here; exceptions
			// raised during the download are caught inside doInBackground.
			Toast.makeText(this,"Exception :" + t, Toast.LENGTH_LONG).show();
		}
    }

	//////////////////////////////////////////////
	/////////// Verarbeitung der Stellenmarkt-Datei
	//////////////////////////////////////////////

	private void Stellenmarkt_getStellenmarktListItemsFromNodeList(NodeList nl, String id) {
		// betrachte alle Items der NodeList
		String name = "";
		String url = "";

		// If several name or url children occur, the last one wins, and a missing one stays an
		// empty string. Example: a single child <name> Garten </name> gives name Garten and url
		// "", an entry that opens a further level.
		for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
    		if("name".equals(n.getNodeName() )) {
    			name = n.getTextContent().trim();
    		}
    		if("url".equals(n.getNodeName() )) {
    			url = n.getTextContent().trim();
    		}
		}
        // Eintrag hinzufuegen
		StellenmarktListData spd = new StellenmarktListData(id, name, url);
		// One entry per element, added to the background list rather than to m_parts.
		m_geladeneParts.add(spd);
	}

	private void Stellenmarkt_getItemsFromNodeList2(Node node) {
		if (node == null) {
			return;
		}
    	// normalize merges adjacent text nodes throughout the subtree before its children are
    	// read.
    	node.normalize();
		
    	// Gehe durch alle Items
		if (node.hasChildNodes()) {
			String id;
			// <stellenmarkt Element>
			for(Node n = node.getFirstChild(); n != null ; n=n.getNextSibling()) {
				// Only direct children are visited; deeper levels are shown by opening the
				// activity again with an entry's id.
				if (StellenmarktRssReader.isElementTag(n)) {
					id = StellenmarktRssReader.getIdFromElementTag(n);
					// An element tag without children yields no entry.
					if (n.hasChildNodes()) {
						// <name>....</name>
						// <url>....</url>
						Stellenmarkt_getStellenmarktListItemsFromNodeList(n.getChildNodes(), id);
					}
				}
			}
		}
	}
	
	private void checkForEmptyStellenmarkt() {
		// ArrayAdapter counts the list it was built with, so after the addAll this is the size of
		// m_parts.
		int anzahlItems = m_adapter.getCount();
		TextView txtLeer = (TextView) findViewById(R.id.txtleererStellenmarkt);
		if (anzahlItems == 0) {
			// Hinweis auf leeren Stellenmarkt anzeigen
			txtLeer.setVisibility(View.VISIBLE);
		} else {
			txtLeer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	Intent intent;
		StellenmarktListData adSelected;
		adSelected = (StellenmarktListData)parent.getItemAtPosition(position);
		String url = adSelected.getUrl();
    	// An empty url marks a category with further levels; a nonempty one leads to a job list.
    	if (! url.isEmpty()) {
			intent = new Intent(this, StellenmarktlisteActivity.class);
			// Parameter setzen
			intent.putExtra("Stellenmarkt_Url", url);			
			intent.putExtra("Stellenmarkt_Rubrikenname", adSelected.getName());
    	} else {
	        // Starte selbe Activity nochmals
			intent = new Intent(this, GruenerStellenmarktActivity.class);
			// Parameter setzen
			intent.putExtra("Stellenmarkt_Id", adSelected.getID());			
			intent.putExtra("Stellenmarkt_Rubrikenname", adSelected.getName());
    	}
		startActivity(intent);
	}

	
	/////////////////////////////////////////////
	//// Template Methoden
	/////////////////////////////////////////////

	
	@Override
	protected int getLayoutForViewStub() {
		return R.layout.content_gruener_stellenmarkt;
	}
	
	
	/////////////////////////////////////////////
	//// AsyncTask
	/////////////////////////////////////////////

    private class DownloadFilesTask extends AsyncTask<String, Integer, Integer> {
  	  
  	    /**
  	     * Built when the task object is constructed, which happens on the UI thread in
  	     * fillStellenmarktListView.
  	     */
  	    private final ProgressDialog dialog = new ProgressDialog(GruenerStellenmarktActivity.this);
  	  
  	    // can use UI thread here
  	    @Override
  	    protected void onPreExecute() {
  	    	
  	    	dialog.setMessage(getString(R.string.eintraege_werden_abgerufen));
  	    	dialog.show();
  	    }
  	  
  	    // automatically done on worker thread (separate from UI thread)
  	    @Override
  	    protected Integer doInBackground(final String... args) {

  	    		URL url;
  				try {
  					// hole Url
  					String s = args[0];
  					// erzeuge URL
  					url = new URL(s);
  					
  					// hole InputStream
  					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
  					DocumentBuilder builder = factory.newDocumentBuilder();
  					Document dc;
  					// try-with-resources closes the stream after parsing, also when parse throws.
  					try (InputStream content = url.openStream()) {
  						dc = builder.parse(content, null);
  					}
  					Node n;
  					
  					if ("0".equals(actualElement)) {
  						n = dc.getChildNodes().item(0);
  					} else {
  	  					n = (Node) XPathFactory.newInstance().newXPath().evaluate("//*[@id='" + actualElement + "']", dc, XPathConstants.NODE);
  	  					if (n.hasChildNodes()) {
  	  						n = StellenmarktRssReader.getChildrenTagAsNode(n.getChildNodes());
  	  					}
  					}
  	  				Stellenmarkt_getItemsFromNodeList2(n);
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

  	      // Reached both after success and after any caught exception. The entries added before a
  	      // failure stay in m_geladeneParts, and onPostExecute still runs, showing the empty
  	      // notice if there are none. The result is always 0 and onPostExecute does not read it.
  	      return 0;
  	    }
  	  
  	    // can use UI thread here
  	    @Override
  	    protected void onPostExecute(final Integer result) {
    		
    	    // Runs on the UI thread after doInBackground has returned, so the background list is
    	    // no longer being written while it is copied.
    	    m_parts.addAll(m_geladeneParts);
    	    // Prüfe, ob leer
    	    checkForEmptyStellenmarkt();

    	    // Beende Progress Dialog
  	    	if (dialog.isShowing()) {
  	    		dialog.dismiss();
  	    	}
    		
    		// Signalisiere Adapter aenderungen
    		m_adapter.notifyDataSetChanged();
  	    }
    }
}
