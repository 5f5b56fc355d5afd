/*
 * Shows a scrollable list of exhibitors, narrowed to one product group, to one hall stand, or to
 * neither, and further by a text query and a premium-only toggle. onCreate reads the narrowing
 * from the intent extras, then binds an adapter whose cursor comes from a background loader. Every
 * filter change updates a field and restarts that loader, and the new loader instance copies the
 * current field values. Tapping a row or the product-group banner opens either a premium or a
 * normal detail screen, depending on the exhibitor's premium flag.
 */
package de.talsavik.messeplaner_basislibrary;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import de.talsavik.messeplaner_basislibrary.Unsorted.MyAusstellerlisteCursorAdapter;
import de.talsavik.messeplaner_basislibrary.Unsorted.Produktgruppe;
import de.talsavik.messeplaner_basislibrary.banner.Banner;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.logger.AppLogger;
import de.talsavik.messeplaner_basislibrary.update.UpdateDatamanager;

import java.io.InputStream;
import java.util.Locale;

public class AusstellerlisteActivity extends BaseActivity implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener {
    private static final String TAG = "de.talsavik.messeplaner_basislibrary.AusstellerlisteActivity";

    /**
     * Starts without a cursor; onLoadFinished and onLoaderReset swap cursors in and out, and
     * CursorAdapter.changeCursor closes the cursor it replaces.
     */
    private MyAusstellerlisteCursorAdapter ausstellerAdapter;
    private ListView lvAusstellerliste;

    /**
     * Zero, the default when the extra is missing, means no product group; only positive values
     * select the group query and the banner.
     */
    private int ProduktgruppenID;
    private String hallName = "";
    private String standName = "";
    /**
     * Read by onCreateLoader, so it must be set before restartLoader is called; an empty string is
     * passed to the loader as the query.
     */
    private String currentFilterQuery = "";
    /**
     * When true, the loader asks for premium entries only; it is toggled by the premium menu item.
     */
    private Boolean ausstellerfilter = false;

    private static final int LOADER_ID = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first: BaseActivity.onCreate inflates content_ausstellerliste into the view
        // stub, so the list and banner views only exist after this call.
        super.onCreate(savedInstanceState);

        ProduktgruppenID = getIntent().getIntExtra("ProduktgruppenID", 0);
        // Hall and stand are only taken over when a stand name is sent; the loader needs both to
        // be non-empty before it picks the per-stand query.
        if (getIntent().getStringExtra("standName") != null) {
            this.standName = getIntent().getStringExtra("standName");
            this.hallName = getIntent().getStringExtra("hallName");
            setTitle(getString(R.string.aussteller_am_stand,this.standName));
        }

        // Runs after the stand title is set, so a product group title wins when both extras are
        // present.
        if (ProduktgruppenID > 0) {
            Produktgruppe produktgruppe = new Produktgruppe(ProduktgruppenID, getBaseContext());
            setTitle(produktgruppe.getTitle());
        }

        handleProduktgruppenbanner();
        loadAusstellerliste();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ausstellerliste_actions, menu);
        setupSearchView(menu);
        return true;
    }

    private void setupSearchView(Menu menu) {
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.search) {
            SearchView searchView = (SearchView) item.getActionView();
            searchView.setIconified(false);
            return true;
        } else if (id == R.id.action_premim) {
            showPremiumAussteller(item);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        Toast.makeText(this, newText, Toast.LENGTH_LONG).show();
        filterAussteller(newText);
        // Submit shows the query as a toast and filters again; returning true marks the event as
        // handled, while onQueryTextChange returns false and leaves the SearchView its default
        // handling.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every keystroke restarts the loader, so the list follows the typed text without waiting
        // for a submit.
        filterAussteller(newText);
        return false;
    }

    private void handleProduktgruppenbanner() {
        ImageButton ibBanner = (ImageButton) findViewById(R.id.sf_ProduktgruppeBanner);
        // The banner is only set up for a product group; otherwise the button is hidden.
        if ((ProduktgruppenID > 0) && (ibBanner != null)) {
            setProduktgruppenbanner();
        } else {
            ibBanner.setVisibility(View.GONE);
        }
    }


    private void showPremiumAussteller(MenuItem item) {
        // Flips the premium-only filter and relabels the item with the choice a further tap would
        // switch to.
        if(ausstellerfilter) {
            ausstellerfilter = false;
            item.setTitle(R.string.aussteller_premiumbutton_premium);
        } else {
            ausstellerfilter = true;
            item.setTitle(R.string.alle);
        }
        // restartLoader drops the current loader and calls onCreateLoader again, which captures
        // the new flag.
        getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
    }

    private void filterAussteller(String query) {
        if("".equals(query)){
            currentFilterQuery = "";
        } else {
            currentFilterQuery = query;
        }
        getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
    }

    private void loadAusstellerliste() {
        try {
            lvAusstellerliste = (ListView) findViewById(R.id.ausstellerliste_listview);
            lvAusstellerliste.setFastScrollEnabled(true);
            lvAusstellerliste.setClickable(true);
            lvAusstellerliste.setTextFilterEnabled(true);

            ausstellerAdapter = getAusstellerAdapter();
            lvAusstellerliste.setAdapter(ausstellerAdapter);

        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }

        lvAusstellerliste.setOnItemClickListener(this);

    }

    private MyAusstellerlisteCursorAdapter getAusstellerAdapter() {
        // Column i of the cursor is bound to view i: NAME1 to the name text, HALLE1 to the hall
        // text, and PREMIUM to the premium icon view.
        String[] columns = new String[]{"NAME1", "HALLE1", "PREMIUM"};
        int[] to = new int[]{R.id.txtAusstellername, R.id.txtHalle, R.id.imgPremium_icon};

        MyAusstellerlisteCursorAdapter dataAdapter = new MyAusstellerlisteCursorAdapter(
                this, R.layout.ausstellerliste_list_item,
                null, columns, to, 0);

        // initLoader reuses an existing loader with id 1 if there is one and otherwise creates one
        // through onCreateLoader; its cursor reaches the adapter through onLoadFinished.
        getSupportLoaderManager().initLoader(LOADER_ID, null, this);

        return dataAdapter;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Snapshots the current filter fields into a new loader; later changes to these fields
        // only take effect after restartLoader.
        return new ListItemLoader(this, (MesseApplication) getApplication(), ProduktgruppenID, hallName, standName, ausstellerfilter, currentFilterQuery);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        ausstellerAdapter.changeCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        ausstellerAdapter.changeCursor(null);
    }

    @Override
    protected int getLayoutForViewStub() {
        return R.layout.content_ausstellerliste;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i;
        // id is the row id the cursor adapter reports for the tapped row; the premium check picks
        // the detail screen, and the id is passed on as an int extra.
        if (MesseApplication.getAppData().istPremiumeintrag(id)) {
            i = new Intent(this, PremiumdetailActivity.class);
        } else {
            i = new Intent(this, AusstellerdetailActivity.class);
        }

        i.putExtra("AUSSTELLERID", (int) id);

        startActivity(i);
    }

    /**
     * Static nested, so it has no implicit reference to the enclosing activity; each instance
     * serves one fixed set of filter values.
     */
    private static class ListItemLoader extends AsyncTaskLoader<Cursor> {
        private final int ProduktgruppenID;
        private final String hallName;
        private final String standName;
        private final MesseApplication messeApplication;
        private final boolean ausstellerfilter;
        private final String ausstellerSearchQuery;


        public ListItemLoader(Context context, MesseApplication myApplication, int ProduktgruppenID, String hallName,
                              String standName, boolean ausstellerfilter, String searchQuery) {
            super(context);
            this.ProduktgruppenID = ProduktgruppenID;
            this.hallName = hallName;
            this.standName = standName;
            this.ausstellerfilter = ausstellerfilter;
            this.messeApplication = myApplication;
            this.ausstellerSearchQuery = searchQuery;
        }

        @Override
        protected void onStartLoading() {
            super.onStartLoading();
            // No result is cached, so every start runs loadInBackground again.
            forceLoad();
        }

        @Override
        public Cursor loadInBackground() {
            final Cursor cursor;

            // Query precedence is a positive product group id first, then a stand with both hall
            // and stand names, and otherwise all exhibitors; for example, group 5 with a stand
            // name set still uses the group query. Each query also gets the search text and the
            // premium flag.
            if (ProduktgruppenID > 0) {
                cursor = MesseApplication.getAppData().getAusstellerInPrdouktgruppenCursor(ProduktgruppenID, this.ausstellerSearchQuery, this.ausstellerfilter);
            } else if (!"".equals(standName) && !"".equals(hallName)) {
                cursor =  MesseApplication.getAppData().getAusstellerProStandCursor(hallName, standName,  this.ausstellerSearchQuery, this.ausstellerfilter);
            } else {
                cursor = MesseApplication.getAppData().getAusstellerCursor(this.ausstellerSearchQuery, this.ausstellerfilter);
            }
            return cursor;
        }
    }

    private void setProduktgruppenbanner() {
        Produktgruppe produktgruppe = new Produktgruppe(ProduktgruppenID, getBaseContext());

        String bannerFile = produktgruppe.BannerFileDeutsch;

        // The German banner file is the default; the English one is used only when the device
        // language is "en" and the English file name is not empty.
        String lang = Locale.getDefault().getLanguage();
        if ("en".equals(lang)) {
            if(! produktgruppe.BannerFileEnglisch.isEmpty()) {
                bannerFile = produktgruppe.BannerFileEnglisch;
            }
        }

        if (ProduktgruppenID == 0) {
            Banner banner = new Banner(this, "produktgruppe");
            banner.readXmlConfig();
            bannerFile = banner.getFilename();
        }

        ImageButton ibBanner = (ImageButton) findViewById(R.id.sf_ProduktgruppeBanner);

        // An empty file name hides the banner. Otherwise the stream from UpdateDatamanager is
        // decoded into a bitmap, and any exception while reading or decoding also hides the
        // button.
        if (!bannerFile.isEmpty()) {
            UpdateDatamanager updateDatamanager = new UpdateDatamanager(this);
            try {
                InputStream is = updateDatamanager.getBannerFile(bannerFile);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                ibBanner.setImageBitmap(bitmap);
                ibBanner.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                ibBanner.setVisibility(View.GONE);
            }
        } else {
            ibBanner.setVisibility(View.GONE);
        }

    }

    public void onClickProduktgruppeBanner(View view) {
        // The banner's linked exhibitor id is a string; an empty one means the banner opens
        // nothing.
        String AusstellerID = MesseApplication.getAppData().getAusstellerIDfromProduktgruppenBanner(ProduktgruppenID);
        if (!AusstellerID.isEmpty()) {
            startAusstellereintrag(AusstellerID);
        }
    }

    private void startAusstellereintrag(String AusstellerID) {
        // Log the banner click
        AppLogger applog = new AppLogger(AusstellerID, AppLogger.APPLOGGER_PARAM_TYP.BANNER, this);
        // Each banner click is logged with the exhibitor id before the detail screen opens.
        applog.log();

        Intent i;
        // Converts the banner's exhibitor id to the numeric row id. The premium lookup only runs
        // for a positive id, and the normal detail screen is the fallback.
        long AusstellerenID = MesseApplication.getAppData().getAusstellerIdFromAID(AusstellerID);

        if ((AusstellerenID > 0) && (MesseApplication.getAppData().istPremiumeintrag(AusstellerenID))) {
            i = new Intent(this, PremiumdetailActivity.class);
        } else {
            i = new Intent(this, AusstellerdetailActivity.class);
        }

        i.putExtra("AUSSTELLERID", (int) AusstellerenID);

        startActivity(i);

    }
}
