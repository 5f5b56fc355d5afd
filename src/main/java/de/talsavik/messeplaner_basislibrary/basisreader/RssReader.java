/*
 * Downloads an RSS 2.0 feed and parses it with SAX, collecting each item as a JSONObject with
 * title, date, description, imglink, content and body. Text is gathered in chars between start and
 * end tags and assigned to fields in endElement; at the end of each item the fields become a JSON
 * object, are added to the list and cleared. Parsing stops after 50 items by throwing a
 * SAXException. getFeedAsJsonList then replaces the stored rows for that feed URL in the RSS table
 * and returns the list. Subclasses can hook in through endElement_event, jsoncurrenct_content and
 * clear_variables.
 */
package de.talsavik.messeplaner_basislibrary.basisreader;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.util.Log;

import de.talsavik.messeplaner_basislibrary.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Leser eines RSS2.0-Feeds
 */
public class RssReader extends DefaultHandler  {
    /**
     * After this many items endElement throws a SAXException that ends the parse early.
     */
    private static final int ARTICLES_DOWNLOAD_LIMIT = 50;
	private static final String TAG = RssReader.class.getCanonicalName();


	private long counter;
	private String pubDate;
	protected String title;
	private String description;
	private String imgLink;
    protected String encodedContent;
	Context myContext;
    private int articlesAdded;
    /**
     * Taken once when the reader is created and stored as DATUM on every row of this parse, so all
     * rows of one fetch share a timestamp.
     */
    final private long feedtime = System.currentTimeMillis();
	/**
	 * Liste aus Bildern und Texten
	 */
	private final List<JSONObject> jsonarticleList = new ArrayList<>();
	/**
	 * Derzeitiges JSON-Objekt (gerade eingelesenes Item/Artikel/Nachricht)
	 */
	protected JSONObject jsoncurrent= new JSONObject();	
	/**
	 * Puffer für den gerade eingelesenen Wert
	 */	
	protected StringBuffer chars = new StringBuffer();


	@Override
	public void startDocument() {}

	@Override
	public void endDocument(){
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes){
		// Each start tag begins a new buffer, so at an end tag chars holds only the text after the
		// last start tag, e.g. "x" for a title element written as <title>x</title>.
		chars = new StringBuffer();
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException{
		// Element names are matched by local name, which parsing with namespaces on (see
		// getFeedAsJsonList) fills in; a content:encoded element arrives as "encoded".
		if("title".equalsIgnoreCase(localName)){
			title = chars.toString();
		} else if("description".equalsIgnoreCase(localName)){
			description = chars.toString();	
			// Example: for a description a<img src="p.jpg">b, imgstr is <img src="p.jpg">,
			// skipping the five characters of src=" leaves p.jpg">b, the quote at index 5 gives
			// imgLink p.jpg, and the description becomes ab.
			if(description.contains("<img ")){
				String img_description = description.substring(description.indexOf("<img "));
				String imgstr = img_description.substring(0,(img_description.indexOf(">")+1));
				String imghelper = img_description.substring(img_description.indexOf("src=")+5);
				int end = imghelper.indexOf("\"");
				// A single quote is only looked for when no double quote follows in the rest of
				// the text.
				if (end==-1) end = imghelper.indexOf("'");
				// src ohne Anfuehrungszeichen: kein Bild, der Artikel bleibt
				if (end!=-1) {
					imghelper = imghelper.substring(0,end);
					imgLink = imghelper;
				}
				// Every copy of the exact first image tag is removed from the description; the tag
				// is kept in encoded content.
				description = description.replace(imgstr, "");
			}
		} else if("pubDate".equalsIgnoreCase(localName)){
            pubDate = Utils.modifyDateLayout(chars.toString());
		} else if("encoded".equalsIgnoreCase(localName)){
			encodedContent = chars.toString();	
			// The encoded content takes the image link the same way but keeps its tag; whichever
			// of description and encoded ends later sets imgLink.
			if(encodedContent.contains("<img ")){
				String img_description = encodedContent.substring(encodedContent.indexOf("<img "));
				String imghelper = img_description.substring(img_description.indexOf("src=")+5);
				int end = imghelper.indexOf("\"");
				if (end==-1) end = imghelper.indexOf("'");
				// src ohne Anfuehrungszeichen: kein Bild, der Artikel bleibt
				if (end!=-1) {
					imghelper = imghelper.substring(0,end);
					imgLink = imghelper;
				}
			}
		} else endElement_event(uri,localName,qName);

		if ("item".equalsIgnoreCase(localName)) {
			counter++;

			jsoncurrenct_generator();

			// The finished object goes into the list and a new one is started, so the next item
			// never changes a stored one.
			jsonarticleList.add(jsoncurrent);
            jsoncurrent = new JSONObject();

			clear_variables();

            // Parsen nach Erreichen des Limits abbrechen
            if (++articlesAdded >= ARTICLES_DOWNLOAD_LIMIT) throw new SAXException();
		}

	}

	/**
	 * chars sammelt alle eingelesenen Daten zwischen Start- und EndElement
	 */
	@Override
	public void characters(final char[] ch,final int start,final int length){
		// SAX can deliver one text node in several calls, so pieces are appended rather than
		// assigned.
		chars.append(new String(ch, start, length));
	}

	/**
	 * Hook for other element names; endElement ignores the return value.
	 */
	protected boolean endElement_event(String uri, String localName, String qName) { return false; }

	protected void clear_variables(){
		// Runs after each item so its values do not carry over to the next one.
		title = description = imgLink = pubDate = encodedContent = null;
	}

	/**
	 * Methode zur Umwandlung von wichtigen Sonderzeichen in ihre HTML-Codes wie zB. ä in &auml;
	 * @param UTF8 Text in UTF-8
	 * @return String mit HTML-konvertierten Zeichen
	 */
	protected static String StringToHtml(final String UTF8){
		// ein Artikel ohne Titel
		if (UTF8 == null) return "";
		// Replaces Latin-1 characters and a few symbols with their named HTML entities; only these
		// characters change. A null text, as for an item without a title, gives an empty string.
		return UTF8.replaceAll("¡", "&iexcl;")   
				.replaceAll("¢", "&cent;")  
				.replaceAll("£", "&pound;")  
				.replaceAll("¤", "&curren;")  
				.replaceAll("¥", "&yen;")   
				.replaceAll("¦", "&brvbar;")  
				.replaceAll("§", "&sect;")  
				.replaceAll("¨", "&uml;")  
				.replaceAll("©", "&copy;")  
				.replaceAll("ª", "&ordf;")  
				.replaceAll("«", "&laquo;") 
				.replaceAll("\u00ad", "&shy;")   
				.replaceAll("®", "&reg;")   
				.replaceAll("¯", "&macr;")  
				.replaceAll("°", "&deg;")   
				.replaceAll("±", "&plusmn;")   
				.replaceAll("²", "&sup2;") 
				.replaceAll("³", "&sup3;") 
				.replaceAll("´", "&acute;")  
				.replaceAll("µ", "&micro;")  
				.replaceAll("•", "&bull;") 
				.replaceAll("¸", "&cedil;")  
				.replaceAll("¹", "&sup1;") 
				.replaceAll("º", "&ordm;") 
				.replaceAll("»", "&raquo;") 
				.replaceAll("¼", "&frac14;") 
				.replaceAll("½", "&frac12;") 
				.replaceAll("¾", "&frac34;")  
				.replaceAll("¿", "&iquest;")   
				.replaceAll("À", "&Agrave;")  
				.replaceAll("Á", "&Aacute;")  
				.replaceAll("Â", "&Acirc;")  
				.replaceAll("Ã", "&Atilde;")  
				.replaceAll("Ä", "&Auml;")  
				.replaceAll("Å", "&Aring;")  
				.replaceAll("Æ", "&AElig;") 
				.replaceAll("Ç", "&Ccedil;")  
				.replaceAll("È", "&Egrave;")  
				.replaceAll("É", "&Eacute;")  
				.replaceAll("Ê", "&Ecirc;")  
				.replaceAll("Ë", "&Euml;")  
				.replaceAll("Ì", "&Igrave;")  
				.replaceAll("Í", "&Iacute;")  
				.replaceAll("Î", "&Icirc;")  
				.replaceAll("Ï", "&Iuml;")  
				.replaceAll("Ð", "&ETH;")  
				.replaceAll("Ñ", "&Ntilde;") 
				.replaceAll("Ò", "&Ograve;")  
				.replaceAll("Ó", "&Oacute;")  
				.replaceAll("Ô", "&Ocirc;")  
				.replaceAll("Õ", "&Otilde;")  
				.replaceAll("Ö", "&Ouml;") 
				.replaceAll("×", "&times;")  
				.replaceAll("Ø", "&Oslash;") 
				.replaceAll("Ù", "&Ugrave;")  
				.replaceAll("Ú", "&Uacute;")  
				.replaceAll("Û", "&Ucirc;")  
				.replaceAll("Ü", "&Uuml;")  
				.replaceAll("Ý", "&Yacute;")  
				.replaceAll("Þ", "&THORN;")  
				.replaceAll("ß", "&szlig;")   
				.replaceAll("à", "&agrave;") 
				.replaceAll("á", "&aacute;") 
				.replaceAll("â", "&acirc;") 
				.replaceAll("ã", "&atilde;")   
				.replaceAll("ä", "&auml;") 
				.replaceAll("å", "&aring;")   
				.replaceAll("æ", "&aelig;") 
				.replaceAll("ç", "&ccedil;")  
				.replaceAll("è", "&egrave;")  
				.replaceAll("é", "&eacute;")   
				.replaceAll("ê", "&ecirc;")    
				.replaceAll("ë", "&euml;")  
				.replaceAll("ì", "&igrave;")  
				.replaceAll("í", "&iacute;") 
				.replaceAll("î", "&icirc;") 
				.replaceAll("ï", "&iuml;") 
				.replaceAll("ð", "&eth;")  
				.replaceAll("ñ", "&ntilde;")  
				.replaceAll("ò", "&ograve;")  
				.replaceAll("ó", "&oacute;")  
				.replaceAll("ô", "&ocirc;")  
				.replaceAll("õ", "&otilde;")  
				.replaceAll("ö", "&ouml;")   
				.replaceAll("÷", "&divide;") 
				.replaceAll("ø", "&oslash;")  
				.replaceAll("ù", "&ugrave;") 
				.replaceAll("ú", "&uacute;") 
				.replaceAll("û", "&ucirc;") 
				.replaceAll("ü", "&uuml;") 
				.replaceAll("ý", "&yacute;") 
				.replaceAll("þ", "&thorn;")  
				.replaceAll("ÿ", "&yuml;");
	}

	protected void jsoncurrenct_content(){
		try {
			String _title = StringToHtml(title);
			// content places the HTML-escaped title as a heading above the encoded content; body
			// keeps the encoded content alone.
			jsoncurrent.put("content","<h3>"+_title+"</h3>"+encodedContent);
			jsoncurrent.put("body", encodedContent);
		} catch (JSONException e) {	
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
	}


	/**
	 * Erzeugen des JSON-Objekts für die Speicherung der eingelsenenen Daten eines Artikels
	 */
	protected void jsoncurrenct_generator(){		
		try {
			// org.json's put removes a key when the value is null, so a field missing from the
			// item leaves no key in the object.
			jsoncurrent.put("title", title);
			jsoncurrent.put("date", pubDate);
			jsoncurrent.put("description", description);
			jsoncurrent.put("imglink",imgLink);	
			
			// Called last so a subclass can add or overwrite keys after the base fields are set.
			jsoncurrenct_content();
			
		} catch (JSONException e) {	
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Hauptmethode des RSS-Readers: lädt und parst den Feed und speichert die Artikel in der Datenbank.
	 */
	List<JSONObject> getFeedAsJsonList(String feedUrl) {

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Needed so endElement receives local names such as "encoded".
			spf.setNamespaceAware(true);
			SAXParser		 sp  = spf.newSAXParser();
			XMLReader		 xr	 = sp.getXMLReader();
			
			URL url = new URL(feedUrl);
			try (InputStream feedStream = url.openStream()) {
				InputSource is = new InputSource(feedStream);
				// The feed bytes are decoded as ISO-8859-1, as set on this InputSource.
				is.setEncoding("ISO-8859-1");

				// This object is the content handler, so parsing fills jsonarticleList through the
				// callbacks above.
				xr.setContentHandler(this);
				xr.parse(is);
			}

		} catch (SAXException e) {
			// This also catches the exception thrown when the item limit is reached; the list up
			// to that point is kept.
			Log.e("RssReader SAX",e.toString());
		} catch (ParserConfigurationException e) {
			Log.e("RssReader ParserConfig",e.toString());
		} catch (Exception e){
			Log.e("RSS Handler IO",e.getMessage()+" >> "+e);
		}

		// speichere JSON Daten in der Datenbank
		try {
			// The database is only touched when items were read, so a failed or empty fetch keeps
			// the rows stored before.
			if (!jsonarticleList.isEmpty()) {
				RssReaderDbHelper rssDb = new RssReaderDbHelper(myContext);
				rssDb.createDataBase();
				SQLiteDatabase db = rssDb.getWritableDatabase();

				// alte Daten löschen
				String where = "URL=?";
				String whereArgs[] = new String[]{feedUrl};
				// All earlier rows for this feed URL are deleted before inserting, so the table
				// holds only the latest fetch per URL.
				db.delete("RSS", where, whereArgs);

				Bitmap jsonbitmap;
				for (int g = 0; g < jsonarticleList.size(); g++) {
					JSONObject json_n = jsonarticleList.get(g);
					if (json_n != null) {
						try {
							final ContentValues dbValues = new ContentValues();
							dbValues.put("URL", feedUrl);
							// POSITION keeps the feed order of the items.
							dbValues.put("POSITION", g);
							dbValues.put("JSON_DATA", json_n.toString());
							dbValues.put("DATUM", feedtime);
							if (json_n.has("IMG")) {
								jsonbitmap = (Bitmap) json_n.get("IMG");
								if (jsonbitmap != null) {
									ByteArrayOutputStream blob = new ByteArrayOutputStream();
									// A bitmap under "IMG" is stored as JPEG at quality 100 in
									// IMG_DATA next to the JSON text.
									jsonbitmap.compress(Bitmap.CompressFormat.JPEG, 100, blob);
									byte[] jsonimg = blob.toByteArray();
									dbValues.put("IMG_DATA", jsonimg);
								}
							}
							db.insert("RSS", null, dbValues);
						} catch (JSONException e) {
							Log.e(TAG, e.getMessage());
							e.printStackTrace();
						}
					}
				}

				db.close();

			}
		}catch (Exception e){
			// A database error is only logged; the parsed list is still returned.
			Log.e("RSS DB ERROR","DB"+e.getMessage() +" //"+e.toString());
		}
		// The returned list holds whatever items were parsed, even when download, parsing or
		// storing failed partway.
		return jsonarticleList;
	}
}
