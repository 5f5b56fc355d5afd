/*
 * Routes link clicks inside a WebView to in-app screens or to other apps. shouldOverrideUrlLoading
 * first offers the URL to checkInternerAufruf, whose checks open the exhibitor list, hall plan,
 * notes, photo notes or image viewer, or toggle a favorite. Only if no check claims the URL are
 * mailto and http/https links handed out as intents. Each check parses the URL itself, matches on
 * its last path segment or query parameters, starts an activity through the stored context, and
 * returns true only when it acted. The WebView from the latest call is kept so the favorites check
 * can reload it.
 */
package de.talsavik.messeplaner_basislibrary.Unsorted;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.talsavik.messeplaner_basislibrary.AusstellerdetailActivity;
import de.talsavik.messeplaner_basislibrary.AusstellerlisteActivity;
import de.talsavik.messeplaner_basislibrary.NotizActivity;
import de.talsavik.messeplaner_basislibrary.Premiumdetail_infoActivity;
import de.talsavik.messeplaner_basislibrary.DB.AppData;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.fotonotiz.FotoNotizManager;
import de.talsavik.messeplaner_basislibrary.imageviewer.ImageviewerActivity;

public class MyInsideWebViewClient extends WebViewClient {
private final String PROTOKOLL_MAILTO = "mailto:";
private final String PROTOKOLL_HTTP = "http";
private final String PROTOKOLL_HTTPS = "https";
private final String TEXT_TPYE_TEXT_PLAIN = "text/plain";
private static final String TAG = MyInsideWebViewClient.class.getName();

/**
 * Starts every intent, and the favorites check casts it to the hosting activity to refresh the
 * page.
 */
private final Context m_context;
/**
 * Set at the start of each shouldOverrideUrlLoading call, before the checks run, so
 * istFavoritenAufruf reloads the view that raised the click.
 */
private WebView webView;

public MyInsideWebViewClient(Context context) {
	m_context = context;
}

@Override
public boolean shouldOverrideUrlLoading(WebView wv, String a_url) {
	boolean isOverriden = false;
	this.webView = wv;

	// Internal links take precedence: the mailto and http handling below runs only when no
	// internal check claimed the URL.
	isOverriden = checkInternerAufruf(a_url);

	if (!isOverriden) {
		if (a_url.startsWith(PROTOKOLL_MAILTO)) {
			// Strips the scheme prefix and everything from the first '?' on, so only the recipient
			// part goes into EXTRA_EMAIL.
			a_url = a_url.replaceFirst(PROTOKOLL_MAILTO, "").split("\\?")[0].trim();
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType(TEXT_TPYE_TEXT_PLAIN)
					.putExtra(Intent.EXTRA_EMAIL,
							new String[]{a_url});
			m_context.startActivity(i);
			isOverriden = true;
		}
		// Returning true for web links keeps them out of this WebView and opens them in an
		// external viewer instead.
		if (a_url.startsWith(PROTOKOLL_HTTP) || a_url.startsWith(PROTOKOLL_HTTPS)) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(a_url));
			m_context.startActivity(i);
			isOverriden = true;
		}
	}
	// False lets the WebView load the URL itself.
	return isOverriden;
}

/**
 * Ueberpruefe, Welche URL geaendert wird. Aktionen werden dann nur Intern
 * behandelt.
 *
 * @param a_url
 * @return true wenn eine Aktion durchgefuehrt wird
 */
private boolean checkInternerAufruf(final String a_url) {
	// Short-circuiting stops at the first check that acts, so order matters; the product group
	// check comes first and matches any URL carrying a numeric CID, whatever its path.
	return istProduktgruppenaufruf(a_url) ||
			istHallenplanAufruf(a_url) ||
			istFavoritenAufruf(a_url) ||
			istNotizenAufruf(a_url) ||
			istFotoNotizenAufruf(a_url) ||
			isFotoAufruf(a_url);
}

/**
 * Wurde ein Foto Aufruf ausgelöst
 * Link: .../PHOTO?FILENAME=<name>&AID=<name>
 * Oeffnet das Bild im Imageviewer.
 *
 * @param a_url
 * @return true wenn ein passender Link gefunden wurde
 */
private boolean isFotoAufruf(final String a_url) {
	Uri url = Uri.parse(a_url);
	String filenameUrl;
	String ausstellerAid;
	boolean rc = false;

	try {
		// A URL without a path yields null here; the resulting exception is caught below and the
		// method returns false.
		String endsegment = url.getLastPathSegment();

		if (endsegment.equals("PHOTO")) {
			// hole AusstellerAID
			ausstellerAid = url.getQueryParameter("AID");

			filenameUrl = url.getQueryParameter("FILENAME");

			// If AID or FILENAME is missing or empty, rc stays false and the URL falls through to
			// the external handling.
			if ((ausstellerAid != null) && (!ausstellerAid.isEmpty()) &&
					(filenameUrl != null) && (!filenameUrl.isEmpty())) {
				rc = true;
				// call image viewer
				Intent myIntent = new Intent(m_context, ImageviewerActivity.class);
				myIntent.putExtra("AUSSTELLERAID", ausstellerAid);
				myIntent.putExtra("FILENAME", filenameUrl);
				m_context.startActivity(myIntent);
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	return rc;
}

private boolean istNotizenAufruf(final String a_url) {
	Uri url = Uri.parse(a_url);
	String ausstellerIdstring;
	int ausstellerID = -1;
	boolean rc = false;

	try {
		String endsegment = url.getLastPathSegment();
		// For example, NOTIZEN?AUSSTELLER_ID=42 starts NotizActivity with the extra
		// AUSSTELLERID=42; a non-numeric value is logged and rc stays false.
		if (endsegment.equals("NOTIZEN")) {
			//hole AusstellerID
			ausstellerIdstring = url.getQueryParameter("AUSSTELLER_ID");
			if ((ausstellerIdstring != null) && (!ausstellerIdstring.isEmpty())) {
				try {
					ausstellerID = Integer.parseInt(ausstellerIdstring);
					//call notizen Activity
					Intent myIntent = new Intent(m_context, NotizActivity.class);
					myIntent.putExtra("AUSSTELLERID", ausstellerID);
					m_context.startActivity(myIntent);
					rc = true;
				} catch (NumberFormatException e) {
					Log.e(TAG, "Could not parse " + e);
				}
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	return rc;
}

/**
 * Unlike the other checks it ignores the path: any URL with a numeric CID query parameter opens
 * the exhibitor list for that group.
 */
private boolean istProduktgruppenaufruf(final String a_url) {
	Uri url = Uri.parse(a_url);
	String produktgruppenIDstring;
	int produktgruppenID = -1;
	boolean rc = false;

	try {
		//hole Produktgruppen ID
		produktgruppenIDstring = url.getQueryParameter("CID");

		//hole Produktgruppen ID als int
		if ((produktgruppenIDstring != null) && (!produktgruppenIDstring.isEmpty())) {
			try {
				produktgruppenID = Integer.parseInt(produktgruppenIDstring);
				//call ausstellerliste activity mit angegebener id
				Intent myIntent = new Intent(m_context, AusstellerlisteActivity.class);
				myIntent.putExtra("ProduktgruppenID", produktgruppenID);
				m_context.startActivity(myIntent);
				rc = true;
			} catch (NumberFormatException e) {
				Log.e(TAG, "Could not parse " + e);
			}
		}

	} catch (Exception e) {
		e.printStackTrace();
	}
	return rc;
}

private boolean istHallenplanAufruf(final String a_url) {
	Uri url = Uri.parse(a_url);
	String hallName;
	String standName;
	String ausstellerID;
	boolean rc = false;

	try {
		String endsegment = url.getLastPathSegment();
		hallName = url.getQueryParameter("HALLE");
		standName = url.getQueryParameter("STAND");
		ausstellerID = url.getQueryParameter("ID");
		// A MAP link is always claimed: with HALLE, STAND and ID all non-empty it opens the hall
		// plan, otherwise it falls back to the hall overview.
		if (endsegment.equals("MAP")) {
			if ((hallName != null) && (!hallName.isEmpty()) && (standName != null) && (!standName.isEmpty()) && (ausstellerID != null) && (!ausstellerID.isEmpty())) {
				// The cast requires the application to be a MesseApplication; otherwise the
				// exception is caught and the link is not claimed.
				MesseApplication app = (MesseApplication) m_context.getApplicationContext();
				Intent intent = app.getHallenIntent(m_context);
				intent.putExtra("hallName", hallName);
				intent.putExtra("standName", standName);
				// Passed as the raw string, unlike the int exhibitor IDs used by the other checks.
				intent.putExtra("ausstellerID", ausstellerID);
				intent.putExtra("hallenkey", app.getHallenplanKey(hallName, standName));
				m_context.startActivity(intent);
			} else {
				// HallenuebersichtActivity aufrufen
				MesseApplication app = (MesseApplication) m_context.getApplicationContext();
				Intent intent = app.HallenuebersichtIntent(m_context);
				m_context.startActivity(intent);
			}
			rc = true;
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	return rc;
}

private boolean istFavoritenAufruf(final String a_url) {
	Uri url = Uri.parse(a_url);
	String ausstellerIdstring;
	int ausstellerID = -1;
	boolean rc = false;

	try {
		String endsegment = url.getLastPathSegment();
		if (endsegment.equals("FAVORITEN")) {
			//hole AusstellerID
			ausstellerIdstring = url.getQueryParameter("AUSSTELLER_ID");
			if ((ausstellerIdstring != null) && (!ausstellerIdstring.isEmpty())) {
				try {
					ausstellerID = Integer.parseInt(ausstellerIdstring);
					// Favoritenstatus umschalten
					AppData app = MesseApplication.getAppData();
					// The state is toggled before the reload so the re-rendered page shows the new
					// favorite status.
					app.toggleFavoritenStatus(ausstellerID);
					// Update von Ansicht
					// Ist es ein Ausstellerdetail
					if (m_context instanceof AusstellerdetailActivity) {
						AusstellerdetailActivity ausstactivity = (AusstellerdetailActivity) m_context;
						ausstactivity.loadWebView(webView);
					}
					// Ist es ein Premiumdetail
					if (m_context instanceof Premiumdetail_infoActivity) {
						Premiumdetail_infoActivity premiumactivity = (Premiumdetail_infoActivity) m_context;
						premiumactivity.loadWebView(webView);
					}
					rc = true;
				} catch (NumberFormatException e) {
					Log.e(TAG, "Could not parse " + e);
				}
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	return rc;
}

/**
 * Startet die Fotonotiz fuer den Aussteller, sofern eine Kamera vorhanden ist.
 *
 * @param a_url
 * @return true wenn die Fotonotiz gestartet wurde
 */
private boolean istFotoNotizenAufruf(final String a_url) {
	Uri uri = Uri.parse(a_url);
	String ausstellerIdstring;
	int ausstellerID = -1;
	String ausstellerAid;
	boolean rc = false;

	try {
		String endsegment = uri.getLastPathSegment();
		if (endsegment.equals("FOTONOTIZEN")) {
			// hole AusstellerID
			ausstellerIdstring = uri.getQueryParameter("AUSSTELLER_ID");
			if ((ausstellerIdstring != null) && (!ausstellerIdstring.isEmpty())) {
				try {
					ausstellerID = Integer.parseInt(ausstellerIdstring);
					// AusstellerAID zur AusstellerID ermitteln
					AppData app = MesseApplication.getAppData();
					// The photo note manager is keyed by the AID looked up from the numeric ID,
					// not by the ID itself.
					ausstellerAid = app.getAusstellerAIDfromAusstellerID(ausstellerID);

					PackageManager pm = m_context.getPackageManager();
					// start nur wenn Kamera verfuegbar ist
					if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
						rc = true;
						FotoNotizManager manager = new FotoNotizManager(m_context);
						manager.setAusstellerID(ausstellerAid);
						manager.start();
					}
				} catch (NumberFormatException e) {
					Log.e(TAG, "Could not parse " + e);
				}
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	return rc;
}

}
