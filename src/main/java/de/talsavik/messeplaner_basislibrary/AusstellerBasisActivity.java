/*
 * Exhibitor detail base screen: it reads the exhibitor id from the launching intent, fills an HTML
 * template with that exhibitor's data and shows the result in a web view. Templates come as
 * streams from AusstellerUpdateManager, and $$NAME$$-style markers are replaced by a fixed
 * sequence of block methods. Some of these methods load smaller record templates and repeat them
 * per hall, photo or product group. AusstellerID is the shared state that every block reads:
 * onCreate sets it before initWebview renders, and onResume sets it again before updating the
 * title. Subclasses choose the photo-note template through getTemplateNameFotoFunktion; the base
 * returns an empty name, which hides the photo function.
 */
package de.talsavik.messeplaner_basislibrary;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebView;

import de.talsavik.messeplaner_basislibrary.Unsorted.Aussteller;
import de.talsavik.messeplaner_basislibrary.Unsorted.MyInsideWebViewClient;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.update.AusstellerUpdateManager;
import de.talsavik.messeplaner_basislibrary.util.LogUtils;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

/*
 * Basisklasse für die Aussteller-Detailseiten, z.B.
 * AusstellerdetailActivity
 */
public class AusstellerBasisActivity extends BaseActivity {
	protected static final String baseUrl = "file://" + "/android_asset/" + "html/";
	private static final String TAG = LogUtils.makeLogTag(AusstellerBasisActivity.class);
	/**
	 * Exhibitor id from the int extra AUSSTELLERID, or 0 when the extra is missing; every replace
	 * method reads it, so it must be set before any template is rendered.
	 */
	protected long AusstellerID;
	//Platzhalter
	private final String PLATZHALTER_FOTOFUNKTION = "$$FOTOFUNKTION$$";
	private final String PLATZHALTER_FOTOLISTE = "$$FOTOLISTE$$";
	private final String PLATZHALTER_FOTO_SOURCE = "$$FOTO_SOURCE$$";
	private final String PLATZHALTER_FOTO_LINK = "$$FOTO_LINK$$";
	private final String PLATZHALTER_NOTIZ = "$$NOTIZ$$";
	private final String PLATZHALTER_NOTIZ_TITEL = "$$NOTIZ_TITEL$$";
	private final String PLATZHALTER_TITEL_PRODUKTGRUPPEN = "$$TITEL_PRODUKTGRUPPEN$$";
	//Parameter fuer Menueleiste links
	//Merkliste
	private final String PLATZHALTER_FAVORIT_TITEL_INAKTIV = "$$FAVORIT_TITEL_INAKTIV$$";
	private final String PLATZHALTER_FAVORIT_TITEL_AKTIV = "$$FAVORIT_TITEL_AKTIV$$";
	private final String PLATZHALTER_FAVORIT_LINK = "$$FAVORIT_LINK$$";
	private final String PLATZHALTER_FAVORIT_STATUS = "$$FAVORIT_STATUS$$";
	/**
	 * Values written into $$FAVORIT_STATUS$$, depending on whether the exhibitor is on the
	 * bookmark list.
	 */
	private final String FAVORIT_STATUS_ACTIVE = "active";
	private final String FAVORIT_STATUS_INACTIVE = "inactive";
	//Notiz
	private final String PLATZHALTER_NOTIZ_LINK = "$$NOTIZ_LINK$$";
	private final String PLATZHALTER_NOTIZ_TITEL_KURZ = "$$NOTIZ_TITEL_KURZ$$"; 
	//Fotonotiz
	private final String PLATZHALTER_FOTONOTIZ_LINK = "$$FOTONOTIZ_LINK$$";
	private final String PLATZHALTER_FOTONOTIZ_TITEL = "$$FOTONOTIZ_TITEL$$"; 
	
	
	private final String PLATZHALTER_HTTP_PROTOCOL = "$$HTTP_PROTOCOL$$";
	private final String PLATZHALTER_LOGO = "$$LOGO$$";
	private final String PLATZHALTER_LOGOFILE = "$$LOGOFILE$$";
	private final String PLATZHALTER_BODY = "$$BODY$$";
	
	/**
	 * Record templates are loaded through getTemplateAsString; a missing template yields an empty
	 * string, so the matching block renders empty.
	 */
	private final String TEMPLATE_HALLENLINK_RECORD = "hallenlink_record.html";
	private final String TEMPLATE_LOGO = "logo.html";
	private final String TEMPLATE_PRODUKTINDEXLINK_RECORD = "produktindexlink_record.html";
	private final String TEMPLATE_FOTO = "foto.html";
	/**
	 * Protected so that subclasses can return one of these two names from
	 * getTemplateNameFotoFunktion.
	 */
	protected final String TEMPLATE_FOTONOTIZ_AUSSTELLER = "aussteller_fotonotiz.html";
	protected final String TEMPLATE_FOTONOTIZ_PREMIUMAUSSTELLER = "premium_fotonotiz.html";
	/**
	 * Number of hall/stand slots read per exhibitor; getHallenLinks emits one record for each slot
	 * from 1 to 9.
	 */
	private final int ANZAHL_HALLEN_PRO_AUSSTELLER = 9;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The id must be known before initWebview, which renders the page from it.
		AusstellerID = getIntent().getIntExtra("AUSSTELLERID", 0);
		initWebview();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {}

	@Override
	public void onResume() {
		super.onResume();
		final Intent intent = getIntent();
		// Re-read on each resume so that the title matches the intent's current id.
		AusstellerID = intent.getIntExtra("AUSSTELLERID", 0);
		setAusstellerNameAlsActivityTitel();
	}

	private void setAusstellerNameAlsActivityTitel(){
		final String ausstellerName = getAusstellerName();
		// The title stays unchanged when the exhibitor has no name.
		if( !ausstellerName.isEmpty()){
			this.setTitle(ausstellerName);
		}
	}
	private String getAusstellerName(){
		// Builds a fresh Aussteller on each call; nothing is cached between calls.
		final Aussteller aussteller = new Aussteller(AusstellerID, this);
		return aussteller.getName();
	}

	protected void initWebview() {
		final WebView webview =  findViewById(R.id.webView1);
		final MyInsideWebViewClient webViewClient = new MyInsideWebViewClient(this);
		// The client is set before loading, so link clicks in the rendered page go through it.
		webview.setWebViewClient(webViewClient);
		final String file = getIntent().getStringExtra("FILE");
		// The FILE extra picks the template: PREMIUM gives premium_aussteller.html, NEWS gives
		// premium_aussteller_news.html, and any other value or a missing extra gives
		// aussteller.html.
		String template = "aussteller.html";
		if("PREMIUM".equals(file)) {
			template = "premium_aussteller.html";
		}
		else if("NEWS".equals(file)) {
			template = "premium_aussteller_news.html";
		}
		// The page is loaded as a data string with baseUrl so that relative asset paths work.
		webview.loadDataWithBaseURL(baseUrl, replaceAusstellerTemplateString(template), "text/html", "UTF-8", null);
	}

	/**
	 * Liest die Datei aus einem Template (Basisdokument) ein und ersetzt die Platzhalter
	 * @param template Name des Templates, das eingelesen werden soll
	 * @return Html
	 */
	String replaceAusstellerTemplateString(String template) {
		String html = "";
		try {
			final AusstellerUpdateManager mgr = new AusstellerUpdateManager(this);
			final InputStream is = mgr.getHtmlTemplate(template);
			// The buffer is sized from available() and filled with a single read; the bytes are
			// decoded with the platform default charset.
			byte[] buffer = new byte[is.available()] ;
			is.read(buffer) ;
			is.close();
			html = new String(buffer) ;
			final Aussteller aussteller = new Aussteller(AusstellerID, this);
			//Daten einsetzen
			html = replaceAdressenBlock(html, aussteller);
			html = replaceHallenBlock(html, aussteller);
			//Notizen-Liste
			html = replaceNotizenBlock(html);
			//Foto Untermenü
			html = replaceFotoNotizenBlock(html);
			//Logo
			html = replaceLogo(html, aussteller);
			//OSS-Block
			html = replaceOSSBlock(html, aussteller);
			//Merkliste
			html = replaceFavoritenBlock(html);
			//Produktgruppen
			html = replaceProduktgruppenBlock(html, aussteller);
		} catch (Exception e) {
			// Any exception, including a null template stream, is only printed; html keeps the
			// replacements finished before the failure, or stays empty if reading failed.
			e.printStackTrace() ;
		}
		return html;
	}

	private String replaceLogo(String input, Aussteller aussteller) {
		final String logoID = aussteller.getLogo();
		// With no logo id the marker is removed and logo.html is never loaded.
		if( logoID.isEmpty()) return input.replace(PLATZHALTER_LOGO, "");
		String logo = getTemplateAsString(TEMPLATE_LOGO);
		// Example: logo id abc.png gives the logo snippet with $$LOGOFILE$$ set to abc.png,
		// inserted at $$LOGO$$.
		logo = logo.replace(PLATZHALTER_LOGOFILE, logoID);
		return input.replace(PLATZHALTER_LOGO, logo);
	}

	private String replaceFotoNotizenBlock(String input) {
		final String vorlage = getTemplateNameFotoFunktion();
		// The photo-note entry appears only when the device reports a camera and the subclass
		// names a template; otherwise its marker becomes empty.
		final String fotofunktion = getPackageManager().hasSystemFeature( PackageManager.FEATURE_CAMERA) && !vorlage.isEmpty() ?
				getTemplateAsString(vorlage).replace(PLATZHALTER_FOTONOTIZ_TITEL, getString(R.string.fotonotiz))
						.replace(PLATZHALTER_FOTONOTIZ_LINK,"FOTONOTIZEN?AUSSTELLER_ID="+AusstellerID)
				: "";
		String result = input.replace(PLATZHALTER_FOTOFUNKTION, fotofunktion);
		final File homedir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		final StringBuilder liste = new StringBuilder();
		// Photos are listed only for a positive id; id 0 (missing extra) leaves the list empty.
		if(AusstellerID > 0){
			// Photos live in a folder named by the exhibitor's AID under the app's external
			// Pictures directory.
			final String aid = MesseApplication.getAppData().getAusstellerAIDfromAusstellerID(AusstellerID);
			final File dir = new File(homedir, aid);
			final String vorlageFoto = getTemplateAsString(TEMPLATE_FOTO);
			// listFiles returns null when the folder does not exist or cannot be read, which also
			// leaves the list empty.
			final File[] dateien = dir.listFiles();
	    	if (dateien != null) {
				for (final File datei : dateien) {
					// Subfolders are skipped and each file becomes one foto.html record. Example:
					// AID A7 and file x.jpg give the absolute path as source and the link
					// PHOTO?AID=A7&FILENAME=x.jpg.
					if ( ! datei.isDirectory()) {
						liste.append(vorlageFoto.replace(PLATZHALTER_FOTO_SOURCE, datei.getAbsolutePath()).replace(PLATZHALTER_FOTO_LINK, "PHOTO?AID="+aid+"&FILENAME="+datei.getName()));
					}
				}
			}
		}
    	// The marker is replaced even when the list is empty, so it never stays in the page.
    	result = result.replace(PLATZHALTER_FOTOLISTE, liste.toString());
		return result;
	}

	/**
	 * Status des Merkliste-Links wird ersetzt
	 */
	private String replaceFavoritenBlock(String input) {
		// Both title markers are filled so the page can show either label; the status value
		// decides which one applies.
		String html = input.replace(PLATZHALTER_FAVORIT_TITEL_INAKTIV, getString(R.string.favorit_speichern));
		html = html.replace(PLATZHALTER_FAVORIT_TITEL_AKTIV, getString(R.string.favorit_entfernen));
		final boolean favorit = MesseApplication.getAppData().istAusstellerAufMerkliste(AusstellerID);
		final String statuswert = favorit ? FAVORIT_STATUS_ACTIVE : FAVORIT_STATUS_INACTIVE;
		html = html.replace(PLATZHALTER_FAVORIT_STATUS, statuswert);
		// Relative link that carries the id, e.g. FAVORITEN?AUSSTELLER_ID=42.
		html = html.replace(PLATZHALTER_FAVORIT_LINK, "FAVORITEN?AUSSTELLER_ID="+AusstellerID);
		return html;
	}

	private String replaceHallenBlock(String inputstring, Aussteller aussteller) {
		String outputstring = inputstring;
		// Receives all nine hall records joined together.
		outputstring = outputstring.replace("$$HALLENLINKS$$", getHallenLinks(aussteller));
		return outputstring;
	}
	//Adresse + Kontaktinfos der Aussteller
	private String replaceAdressenBlock(String inputstring, Aussteller aussteller) {
		String outputstring = inputstring;
		outputstring = outputstring.replace("$$NAME$$", aussteller.getName());
		outputstring = outputstring.replace("$$ADRESSE$$", aussteller.getAdressInfo());
		outputstring = outputstring.replace("$$TELEFON$$", aussteller.getTelefon());
		outputstring = outputstring.replace("$$FAX$$", aussteller.getFax());
		outputstring = outputstring.replace("$$MAIL$$", aussteller.getMail());
		outputstring = outputstring.replace("$$URL$$", aussteller.getUrl());
		outputstring = outputstring.replace("$$URL_MIT_PROTOKOLL$$", aussteller.getUrlmitProtokoll());
		// The protocol marker always becomes the plain string http.
		outputstring = outputstring.replace(PLATZHALTER_HTTP_PROTOCOL, "http");
		return outputstring;
	}

	private String replaceNotizenBlock(String input) {
		String output = input.replace(PLATZHALTER_NOTIZ_TITEL, getResources().getString(R.string.notiz));
		final String beschreibung = getString(R.string.notiz_beschreibung);
		// Passes the localized description text along with the id; the returned string fills
		// $$NOTIZ$$.
		final String notizTitel = MesseApplication.getAppData().getNotizZumAussteller(AusstellerID, beschreibung);
		output = output.replace(PLATZHALTER_NOTIZ, notizTitel);
		output = output.replace(PLATZHALTER_NOTIZ_TITEL_KURZ, getString(R.string.notizen));
		output = output.replace(PLATZHALTER_NOTIZ_LINK, "NOTIZEN?AUSSTELLER_ID="+AusstellerID);
		return output;
	}

	/**
	 * Loads a news template and fills only the two theme colour markers: premium colours from the
	 * exhibitor, otherwise black text on white. On failure it prints the exception and returns the
	 * html read so far, or an empty string.
	 */
	protected String replaceAusstellerNewsTemplateString(String file) {
		String html = "";
		try {
			final AusstellerUpdateManager mgr = new AusstellerUpdateManager(this);
			final InputStream is = mgr.getHtmlTemplate(file);
			byte[] buffer = new byte[is.available()] ;
			is.read(buffer) ;
			is.close();
			html = new String(buffer) ;
			Aussteller aussteller = new Aussteller(AusstellerID, this);
			//Aufdrehen des Themes
			if(aussteller.istPremiumeintrag()) {
				html = html.replace("$$MAIN_FONTCOLOR$$", aussteller.PREMIUM_MAIN_FONTCOLOR);
				html = html.replace("$$MAIN_BGCOLOR$$", aussteller.PREMIUM_MAIN_BGCOLOR);
			} else {
				html = html.replace("$$MAIN_FONTCOLOR$$", "#000");
				html = html.replace("$$MAIN_BGCOLOR$$", "#fff");
			}
		} catch (Exception e) {
			e.printStackTrace() ;
		}
		return html;
	}

	private String replaceOSSBlock(String html, Aussteller aussteller) {
		// Fills the remaining data markers straight from the exhibitor; $$LOGOFILE$$ here only
		// reaches markers outside logo.html, because replaceLogo has already filled that one.
		html = html.replace("$$WARENGRUPPEN$$", aussteller.getWarengruppen());
		html = html.replace("$$LOGOFILE$$", aussteller.getLogo());
		html = html.replace("$$LOGOHEIGHT$$", aussteller.getLogoheight());
		return html;

	}

	/**
	 * Hook for subclasses: the empty name returned here makes replaceFotoNotizenBlock drop the
	 * photo-note entry.
	 */
	protected String getTemplateNameFotoFunktion() {
		return "";
	}
	@Override
	protected int getLayoutForViewStub() {
		return R.layout.content_ausstellerdetail;
	}
	/**
	 * Erzeugt die Hallen- und Standangaben inklusive der Links in den Html-Quelltext
	 * @return Html
	 */
	private String getHallenLinks(Aussteller aussteller){
		final String hallelink = getTemplateAsString(TEMPLATE_HALLENLINK_RECORD);
		final StringBuilder records = new StringBuilder();
		// Slots are numbered from 1, not 0.
		for(int i=1; i<=ANZAHL_HALLEN_PRO_AUSSTELLER; i++){
			String halle = aussteller.getHalle(i);
			// The application formats the hall text only when a hall is present. Example: slot 2
			// with stand B4 gets the stand_doppelpunkt text followed by B4.
			if (!halle.isEmpty()){
				// The cast requires the app's Application class to be a MesseApplication.
				final MesseApplication msApp =  (MesseApplication) getApplicationContext();
				halle = msApp.prepareHallenStringDoppelpunkt(halle);
			}
			String stand = aussteller.getStand(i);
			if (!stand.isEmpty()){
				stand = getString(R.string.stand_doppelpunkt) + stand;
			}
			// Every slot yields a record, so empty slots still add the template markup with a
			// blank hall and stand.
			String record = hallelink.replace("$$HALLENLINK$$", aussteller.getHallenLink(i));
			record = record.replace("$$HALLE$$", halle);
			record = record.replace("$$STAND$$", stand);
			records.append(record);
		}
		return records.toString();
	}
	/**
	 * Erzeugt die Links zu den Produktindizes (Branchen), die ein Aussteller hat
	 * @return Html
	 */
	private String replaceProduktgruppenBlock(String input, Aussteller aussteller) {
		String  html = input.replace(PLATZHALTER_TITEL_PRODUKTGRUPPEN, getResources().getString(R.string.weitere_aussteller_der_branche));
		html = html.replace("$$PRODUKTGRUPPEN$$", getProduktindexLinks(aussteller));
		// Theme colour and $$BODY$$ markers are filled only for premium entries; for other entries
		// they are left as they are.
		if( aussteller.istPremiumeintrag()) {
			// Aufdrehen des Themes
			String mainfontcolor = aussteller.PREMIUM_MAIN_FONTCOLOR;
			String mainbgcolor = aussteller.PREMIUM_MAIN_BGCOLOR;
			html = html.replace("$$MAIN_FONTCOLOR$$", mainfontcolor);
			html = html.replace("$$MAIN_BGCOLOR$$", mainbgcolor);
			//BODY austauschen bei Englisch, falls nötig
			String body = aussteller.PREMIUM_BODY;
			final String ebody = aussteller.PREMIUM_EBODY;
			// The English body replaces the default only when the device language is en and an
			// English body exists; on a German device PREMIUM_BODY is always used.
			String language = Locale.getDefault().getLanguage();
			if ("en".equals(language) && !ebody.isEmpty()) {
				body = ebody;
			}
			html = html.replace(PLATZHALTER_BODY, body);
		}
		return html;
	}
	private String getProduktindexLinks(Aussteller aussteller){
		final HashMap<String, String> produktgruppen = aussteller.getProduktgruppenAsHashMap();
		final String produktlink = getTemplateAsString(TEMPLATE_PRODUKTINDEXLINK_RECORD);
		final StringBuilder records = new StringBuilder();
		// HashMap iteration order is unspecified, so the links come in no fixed order. Each cid
		// yields e.g. <a href="PRODUCTINDEX?CID=12">name</a>.
		for(String cid : produktgruppen.keySet()){
			String record = produktlink.replace("$$PRODUKTGRUPPE$$",  "<a href=\"PRODUCTINDEX?"+"CID="+cid+"\">"+produktgruppen.get(cid)+"</a>");
			records.append(record);
		}
		return records.toString();
	}
	/**
	 * Liest ein Html-Template ein und gibt es als String zurück
	 * @param name Name des Templates
	 * @return Html
	 */
	private String getTemplateAsString(String name){
		String html  = "";
		try{
			final AusstellerUpdateManager mgr = new AusstellerUpdateManager(this);
			final InputStream is = mgr.getHtmlTemplate(name);
			// A null stream leaves html empty instead of throwing.
			if(is!=null){
				final byte[] buffer = new byte[is.available()] ;
				is.read(buffer) ;
				is.close();
				html = new String(buffer) ;
			}
		}catch (Exception e) {
			e.printStackTrace() ;
		}
		return html;
	}

	private String getLogo() {
		return "";
	}
}
