/*
 * Parser subclass for the feed of all premium news. Besides the inherited item fields, it records
 * each item's exhibitor name and id from two extra elements. It writes them into the current JSON
 * item, together with an HTML block that combines name, title and body. The keys content and
 * ausstellerid are the ones the overview activity reads when a row is tapped.
 */
package de.talsavik.messeplaner_basislibrary.rss;

import de.talsavik.messeplaner_basislibrary.basisreader.RssReader;

import org.json.JSONException;

public class RssPremiumOverview extends RssReader {
	
	/**
	 * Both fields start empty and keep their value across items; they change only when an element
	 * of that name ends.
	 */
	private String ausstellername = "";
	private String ausstellerid = "";
	
	public RssPremiumOverview() {
	}
	
	//////////////////////////////////////////////////////////////////////
	///				Override - Methoden
	//////////////////////////////////////////////////////////////////////
	
	@Override
	protected void jsoncurrenct_content() {
		String rssTitle;
		
		try {
			// Konvertieren der Steuerzeichen zu HTML (für den Webview)
			rssTitle = StringToHtml(this.title);
			String rssAusstellername = StringToHtml(ausstellername);
			// Example: exhibitor name N, title T and body B give the content value
			// <h5>N</h5><h3>T</h3>B, while body holds B alone.
			String rssBody = encodedContent;
		
			// Erstellen der Bezeichner für JSON
			jsoncurrent.put("content", "<h5>"+rssAusstellername+"</h5>"+"<h3>"+rssTitle+"</h3>" + rssBody);
			jsoncurrent.put("body", rssBody);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void jsoncurrenct_generator() {
		// The inherited fields are written first, then the two exhibitor keys; topline gets the
		// name without HTML conversion.
		super.jsoncurrenct_generator();
		try {
			// Hinzufuegen der ausstellerid
			jsoncurrent.put("ausstellerid", this.ausstellerid);
			// Hinzufuegen des Ausstellernamens
			jsoncurrent.put("topline", this.ausstellername);
        } catch (JSONException e) {
        	e.printStackTrace();
        }
	}
	
	//////////////////////////////////////////////////////////////////////
	///				SAX - Methoden
	//////////////////////////////////////////////////////////////////////
	
	@Override
	public boolean endElement_event(String namespaceURI, String localName, String qName) {
		// zusaetzliche Felder werden abgearbeitet
		boolean ergebnis = true;
	    // Matches the local name case-insensitively and stores the inherited character buffer; the
	    // result is true only for these two names and false for any other element.
	    if("ausstellername".equalsIgnoreCase(localName)) {
			this.ausstellername = chars.toString();
		} else if("ausstellerid".equalsIgnoreCase(localName)) {
			this.ausstellerid = chars.toString();
		}  else {
			ergebnis = false;
		}
	    return ergebnis;
	}
}
