/*
 * Shows the contact persons of one exhibitor. The feed URL is built from the customer number in
 * the AUSSTELLERAID extra, the exhibitor name from the AUSSTELLERID extra becomes the title, and
 * the view is logged through AppLogger. Entries are parsed by RssPremiumContact and drawn by
 * RssContactListAdapter. A long press or a row tap opens a context menu: onCreateContextMenu loads
 * the chosen entry's name, phone and email into fields, and onContextItemSelected reads those
 * fields to dial, text, mail or add a contact. Item handling therefore depends on the menu having
 * just been built for the same row.
 */
package de.talsavik.messeplaner_basislibrary.rss;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import de.talsavik.messeplaner_basislibrary.R;
import de.talsavik.messeplaner_basislibrary.Unsorted.Aussteller;
import de.talsavik.messeplaner_basislibrary.Unsorted.RessourcenManager;
import de.talsavik.messeplaner_basislibrary.basisreader.RssReader;
import de.talsavik.messeplaner_basislibrary.basisreader.RssReaderActivity;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.customComponents.TopAlignedImageView;
import de.talsavik.messeplaner_basislibrary.logger.AppLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RssPremiumContactActivity extends RssReaderActivity {
    private static final String TAG = RssPremiumContactActivity.class.getName();
    /**
     * Looked up from getRSSListViewId; onCreate and onRowItemClick both fill it if it is still
     * null.
     */
    private ListView listView;

    /**
     * Contact data of the row whose menu was opened last. It is set in onCreateContextMenu and
     * read by onContextItemSelected.
     */
    private String person; // Name der Person
    private String phone; // Telefonnummer
    private String email; // EmailAdresse


    @Override
    protected int getLayoutForViewStub() {
        return R.layout.content_rss_premium_contact;
    }

    /**
     * Returns the contact adapter, which reads the role, phone and email keys as well as title.
     */
    protected RssContactListAdapter getRSSAdapter(Activity callerActivity, List<JSONObject> jobs) {
        return new RssContactListAdapter(callerActivity, jobs);
    }

    protected int getRSSListViewId() {
        return R.id.premium_contact_listview;
    }

    private String getPersonenFeedURL(String kundennummer) {
        // For example, rss url R and customer number 42 give R?KNR=42&CMD=PERSONEN&CONTENT=ON. The
        // number is inserted as is, without URL encoding.
        String personenUrl = MesseApplication.getConfigData().getRssUrl() + "?KNR=" + kundennummer + "&CMD=PERSONEN&CONTENT=ON";
        return personenUrl;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Two extras are read: AUSSTELLERAID is the customer number string for the feed and the
        // logging, and AUSSTELLERID is the numeric exhibitor id for the title and header image, 0
        // when absent.
        String kundennummer = getIntent().getStringExtra("AUSSTELLERAID");
        int ausstellerID = getIntent().getIntExtra("AUSSTELLERID", 0);
        setAusstellerNameAlsActivityTitel(ausstellerID);
        String personenFeedURL = getPersonenFeedURL(kundennummer);
        // Logs a view of the contact screen for this customer number.
        AppLogger appLogger = new AppLogger(kundennummer, AppLogger.APPLOGGER_PARAM_TYP.CONTACT, RssPremiumContactActivity.this);
        appLogger.log();
        setPremiumHeadImage();
        mProgress = (ProgressBar) findViewById(R.id.rss_premium_progressbar);
        processRssList(personenFeedURL);
        // ListenView mit ContextMenu (long press)
        if (listView == null) {
            listView = (ListView) findViewById(getRSSListViewId());
        }
        // Registering the list lets a long press on a row raise onCreateContextMenu.
        registerForContextMenu(listView);
    }

    private void setPremiumHeadImage() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The screen size in pixels goes with the exhibitor id to RessourcenManager, which sets
        // the header image on the view.
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        TopAlignedImageView imageView = (TopAlignedImageView) this.findViewById(R.id.premium_head);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        int ausstellerID = getIntent().getIntExtra("AUSSTELLERID", 0);
        RessourcenManager ressourcenManager = new RessourcenManager(this);
        ressourcenManager.setPremiumHeadImage(imageView, ausstellerID, height, width);

    }

    /*
     * Initialisieren der person, telefon, email
     */
    private void initkontaktdaten() {
        this.person = null;
        this.phone = null;
        this.email = null;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Without menu info the row is unknown, so no menu is built.
        if (menuInfo == null) {
            return;
        }
        // Daten laden
        initkontaktdaten();
        int listPosition = (((AdapterView.AdapterContextMenuInfo) menuInfo).position);
        if (listPosition != -1) {
            // jobs is the inherited entry list, and the menu position indexes it directly.
            JSONObject job = jobs.get(listPosition);
            try {
                // Name der Person, Telefon , Email
                if (job.has("title")) {
                    this.person = (String) job.get("title");
                }
                // The phone number is taken only on devices with telephony. Elsewhere the call and
                // SMS items are hidden, and if there is also no email, no menu appears at all.
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                    if (job.has("phone")) {
                        this.phone = (String) job.get("phone");
                    }
                }
                if (job.has("email")) {
                    this.email = (String) job.get("email");
                }
                // wenn es kein Telefon und keine email gibt ,
                // braucht man gar kein Kontextmenü
                if (this.phone != null || this.email != null) {
                    MenuInflater inflater = getMenuInflater();
                    inflater.inflate(R.menu.premium_contact_context_menu, menu);
                    // Einträge ohne passende Kontaktdaten ausblenden
                    if (phone == null) {
                        menu.findItem(R.id.rssreader_premium_contact_call).setVisible(false);
                        menu.findItem(R.id.rssreader_premium_contact_sms).setVisible(false);
                    }
                    if (email == null) {
                        menu.findItem(R.id.rssreader_premium_contact_email).setVisible(false);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.rssreader_premium_contact_call) {
            try {
                // Without CALL_PHONE the dialer opens with the number filled in, which needs no
                // permission. With the permission, ACTION_CALL starts the call at once.
                if ( ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL); // falls es keine Erlaubnis gibt ..
                    callIntent.setData(Uri.parse("tel: " + phone));
                    startActivity(callIntent);
                } else {
                    Intent callIntent = new Intent(Intent.ACTION_CALL); // mit Erlaubnis direkt anrufen
                    callIntent.setData(Uri.parse("tel: " + phone));
                    startActivity(callIntent);
                }
            } catch (ActivityNotFoundException anfe) {
                // If no app handles the intent, the failure is only logged and the item still
                // counts as handled.
                Log.e(TAG, "Anruf fehlgeschlagen", anfe);
            }
            return true;
        } else if (item.getItemId() == R.id.rssreader_premium_contact_sms) {
            try {
                // The sms: URI lets a messaging app open a new message to that number.
                Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phone));
                startActivity(smsIntent);
            } catch (ActivityNotFoundException anfe) {
                Log.e(TAG, "SMS Versand fehlgeschlagen", anfe);
            }
            return true;
        } else if (item.getItemId() == R.id.rssreader_premium_contact_email) {
            // ACTION_SEND in a chooser lets the user pick a mail app, with the address and the
            // configured subject filled in.
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, MesseApplication.getConfigData().getMailSubject());
            startActivity(Intent.createChooser(emailIntent, getString(R.string.rsscontact_menu_email_send)));
            return true;
        } else if (item.getItemId() == R.id.rssreader_premium_contact_addcontact) {
            // Opens the system's new-contact screen filled with the name and whichever of phone
            // and email exist.
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            intent.putExtra(ContactsContract.Intents.Insert.NAME, person);
            if (phone != null)
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
            if (email != null)
                intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
            startActivityForResult(intent, 100);
            return true;
        } else {
            // Any other item goes to the default handling.
            return super.onContextItemSelected(item);
        }
    }

    /**
     * A short tap opens the same context menu as a long press, anchored to the tapped row's view.
     */
    public void onRowItemClick(AdapterView<?> parent, final View view, int position, long id) {
        if (listView == null) {
            listView = (ListView) findViewById(getRSSListViewId());
        }
        listView.showContextMenuForChild(view);
    }

    @Override
    public RssReader New_RssReader() {
        return new RssPremiumContact();
    }

    private void setAusstellerNameAlsActivityTitel(int ausstellerID) {
        String strAussteller = getAusstellerName(ausstellerID);
        // An empty exhibitor name keeps the default title.
        if (!strAussteller.isEmpty()) {
            this.setTitle(strAussteller);
        }
    }

    private String getAusstellerName(int ausstellerID) {
        Aussteller aussteller = new Aussteller(ausstellerID, this);

        return aussteller.getName();
    }
}
