/*
 * Browses the product-group tree one level at a time. The "ProduktgruppenID" extra selects the
 * parent group, with 0 as the top level, and the list shows that group's children from the data
 * store's cursor. Tapping a child opens another instance of this activity if the child has
 * subgroups, and the exhibitor list for it otherwise. Below the top level, a button lists all
 * exhibitors of the current group. The banner comes from the group's own banner fields chosen by
 * language, or at the top level from the "produktgruppe" banner configuration. Tapping the banner
 * opens an exhibitor, a URL or the configured banner target.
 */
package de.talsavik.messeplaner_basislibrary;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import de.talsavik.messeplaner_basislibrary.Unsorted.MyCursorAdapter;
import de.talsavik.messeplaner_basislibrary.Unsorted.Produktgruppe;
import de.talsavik.messeplaner_basislibrary.banner.Banner;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.logger.AppLogger;
import de.talsavik.messeplaner_basislibrary.update.UpdateDatamanager;

import java.io.InputStream;
import java.util.Locale;

public class ProduktgruppenActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private final static String TAG = ProduktgruppenActivity.class.getName();
	private ListView lvProduktgruppen;
	/**
	 * A missing extra gives 0, which the rest of the class treats as the top level.
	 */
	private int ProduktgruppenID;      // aus Übergabeparameter

    private Produktgruppe produktgruppe;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ProduktgruppenID = getIntent().getIntExtra("ProduktgruppenID", 0);
        // The group object is built for ID 0 as well, but its title is used only when the ID is
        // positive.
        produktgruppe = new Produktgruppe(ProduktgruppenID, getBaseContext());

		loadProduktgruppen();

		if (ProduktgruppenID > 0) {
            setTitle(produktgruppe.getTitle());
		}
	}
	
	private void loadProduktgruppen() {
		try {
            // The button is looked up first because both its text and its position depend on the
            // level and on the banner outcome.
            Button buttonAusstellerAnzeigen = (Button) findViewById(R.id.sf_AusstellerAnzeigen);

			// Wenn wir nicht auf der Startebene sind,
			// schreibe den Button "Aussteller anzeigen" mit der Produktgruppe
            if (ProduktgruppenID > 0) {
                // lies aktuelle ProduktgruppenBezeichnung aus der dB
                String produktgruppenbezeichnung = produktgruppe.getTitle();
                // For example, a group titled "Pumpen" gives the aussteller_anzeigen_fuer text, a
                // space, then "Pumpen".
                buttonAusstellerAnzeigen.setText(getString(R.string.aussteller_anzeigen_fuer) + " " + produktgruppenbezeichnung );
            } else {
                // Mache Button unsichtbar
                buttonAusstellerAnzeigen.setVisibility(View.GONE);
            }

            // Produktgruppenbanner setzen
            setProduktgruppenbanner(buttonAusstellerAnzeigen);

            // The list shows only the direct children of ProduktgruppenID, with fast scrolling and
            // text filtering switched on.
            lvProduktgruppen = (ListView) findViewById(R.id.produktgruppe_listview);
			lvProduktgruppen.setFastScrollEnabled(true);
			lvProduktgruppen.setClickable(true);
			lvProduktgruppen.setTextFilterEnabled(true);
			MyCursorAdapter dataAdapter = getProduktgruppenAdapter(ProduktgruppenID);
			lvProduktgruppen.setAdapter(dataAdapter);

		} catch (Throwable e) {
			// Any Throwable raised while setting up the button, banner or list is logged and
			// swallowed. The screen keeps whatever was set before the failure.
			Log.e(TAG, e.getMessage(), e);
		}
		// The activity itself receives item clicks through onItemClick.
		lvProduktgruppen.setOnItemClickListener(this);
	}

	private void setProduktgruppenbanner(Button buttonAnzeigenBanner) {
		// The German file is the default. English is used only if the device language is "en" and
		// the English field is non-empty, so "fr" keeps the German banner.
		String filenameProduktgruppenBanner = produktgruppe.BannerFileDeutsch;
		String lang = Locale.getDefault().getLanguage();
        if ( "en".equals(lang) && !produktgruppe.BannerFileEnglisch.isEmpty()) {
            filenameProduktgruppenBanner = produktgruppe.BannerFileEnglisch;
        }

		// Auf Startebene Hauptbanner
		if (ProduktgruppenID == 0) {
			// At the top level, the banner configuration's filename replaces whatever the group
			// fields gave.
			Banner hauptbanner = new Banner(this, "produktgruppe");
			hauptbanner.readXmlConfig();
			filenameProduktgruppenBanner = hauptbanner.getFilename();
		}

		final ImageButton bannerView = (ImageButton) findViewById(R.id.sf_ProduktgruppeBanner);

		// An empty filename hides the banner without touching UpdateDatamanager.
		if (!filenameProduktgruppenBanner.isEmpty()) {
			Bitmap bitmap ;
			UpdateDatamanager updateDatamanager = new UpdateDatamanager(this);
			try {
                InputStream inputStream;
                // If fetching, decoding or closing throws, the catch below hides the banner and
                // moves the button, just as a missing filename does.
                inputStream = updateDatamanager.getBannerFile(filenameProduktgruppenBanner);
                bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				bannerView.setImageBitmap(bitmap);
				bannerView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
				bannerView.setVisibility(View.GONE);
				// Buttonposition anpassen - unten ausrichten
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonAnzeigenBanner.getLayoutParams();
				// With the banner gone, ALIGN_PARENT_BOTTOM pins the button to the bottom edge of
				// the RelativeLayout.
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				buttonAnzeigenBanner.setLayoutParams(params);
			}
		} else {
			bannerView.setVisibility(View.GONE);
			// Buttonposition anpassen - unten ausrichten
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonAnzeigenBanner.getLayoutParams();
			// Same repositioning as the failure path, for groups that have no banner file at all.
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			buttonAnzeigenBanner.setLayoutParams(params);
		}
	}

	private MyCursorAdapter getProduktgruppenAdapter(long produktgruppenID) {
		// Produktgruppen unterhalb der übergebenen Gruppe aus der DB lesen
		Cursor c = MesseApplication.getAppData().getProduktgruppenCursor(produktgruppenID);

		// Binds the cursor's TITLE column to txtProduktgruppe in each row of
		// produktgruppen_list_item.
		String[] from = new String[] { "TITLE" };
		int[] to = new int[] { R.id.txtProduktgruppe };

		return new MyCursorAdapter(this,
				R.layout.produktgruppen_list_item, c, from, to, 0);
	}

	public void onClickAusstellerinProduktgruppe(View view){

		Intent alleAusstellerInProduktgruppe = new Intent(this, AusstellerlisteActivity.class);
		// Passes the group object's own _id. The button is hidden at the top level, so this runs
		// only for a real group.
		alleAusstellerInProduktgruppe.putExtra("ProduktgruppenID", (int) produktgruppe._id);
		startActivity(alleAusstellerInProduktgruppe);
	}
	
	public void onClickProduktgruppeBanner(View view){
        // At the top level, the click goes to a Banner built for getBannerTarget(), which here is
        // always "produktgruppe".
        if (ProduktgruppenID == 0) {
            // Hauptbanner onclick
            String targetActivity = getBannerTarget();
            if (!targetActivity.isEmpty()){
                Banner banner = new Banner(this, targetActivity);
                banner.handleClick();
            }

        } else {
            // A non-empty exhibitor AID takes precedence: the banner then opens that exhibitor,
            // and the URL is used only when the AID is empty.
            String AUSSTELLERAID = produktgruppe.BannerAusstellerId;
            String lang = Locale.getDefault().getLanguage();
            String bannerUrl = produktgruppe.BannerUrlDeutsch;
            // ein Bannerurlname ist aber auch mögl. ohne Bannerfile!!!
            if ( "en".equals(lang) ) {
                if (!produktgruppe.BannerUrlEnglisch.isEmpty()) {
                    bannerUrl = produktgruppe.BannerUrlEnglisch;
                }
            }

            if (!AUSSTELLERAID.isEmpty()) {
                new AppLogger(AUSSTELLERAID, AppLogger.APPLOGGER_PARAM_TYP.BANNER, this).log();

                // If the lookup gives a non-positive ID, the premium check is skipped and
                // AusstellerdetailActivity receives that value.
                final long AusstellerIDbyAID = MesseApplication.getAppData().getAusstellerIdFromAID(AUSSTELLERAID); // sollte gefunden werden
                // Is aussteller premium eintrag ?
                Intent uebergib;
                if (AusstellerIDbyAID > 0 && MesseApplication.getAppData().istPremiumeintrag(AusstellerIDbyAID)) {
                    uebergib = new Intent(this, PremiumdetailActivity.class);
                } else {
                    uebergib = new Intent(this, AusstellerdetailActivity.class);
                }
                // The long ID is narrowed to int because the detail screens read the extra with
                // getIntExtra.
                uebergib.putExtra("AUSSTELLERID", (int) AusstellerIDbyAID);
                startActivity(uebergib);

            } else if(!bannerUrl.isEmpty()){
                // An ACTION_VIEW intent with the parsed URL lets the system choose a handler, such
                // as a browser for an http address.
                Intent bannerIntent = new Intent(Intent.ACTION_VIEW);
                bannerIntent.setData(Uri.parse(bannerUrl));
                startActivity(bannerIntent);
            }
        }
	}
	
    @Override
    protected int getLayoutForViewStub(){
        return R.layout.content_produktgruppen;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id is the row id of the tapped item. A group with subgroups opens a deeper level of this
        // same screen, and a leaf opens its exhibitor list.
        if (MesseApplication.getAppData().hatProduktuntergruppe(id)) {
            Intent uebergibID = new Intent(this, ProduktgruppenActivity.class);
            uebergibID.putExtra("ProduktgruppenID", (int) id);
            startActivity(uebergibID);
        } else {
            Intent uebergibID = new Intent(this, AusstellerlisteActivity.class);
            uebergibID.putExtra("ProduktgruppenID", (int) id);
            startActivity(uebergibID);
        }
	}

    @Override
    String getBannerTarget() {
        // Read by onClickProduktgruppeBanner at the top level, and by BaseActivity through the
        // override.
        return "produktgruppe";
    }

}
