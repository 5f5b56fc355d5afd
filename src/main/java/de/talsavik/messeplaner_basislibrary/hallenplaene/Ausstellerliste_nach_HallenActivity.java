/*
 * Shows exhibitors in a list filled by a background cursor loader and narrowed by whatever the
 * intent names: a hall filter, a product group, a hall and stand, or nothing. The search view and
 * the premium menu item change the query fields and restart the loader. Each restart builds a new
 * ListItemLoader whose cursor is swapped into the adapter. Tapping a row opens the premium or the
 * normal detail screen for that row's ID.
 */
package de.talsavik.messeplaner_basislibrary.hallenplaene;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import de.talsavik.messeplaner_basislibrary.AusstellerdetailActivity;
import de.talsavik.messeplaner_basislibrary.BaseActivity;
import de.talsavik.messeplaner_basislibrary.PremiumdetailActivity;
import de.talsavik.messeplaner_basislibrary.R;
import de.talsavik.messeplaner_basislibrary.Unsorted.MyAusstellerlisteCursorAdapter;
import de.talsavik.messeplaner_basislibrary.Unsorted.Produktgruppe;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;

/**
 * Listenansicht zum Anzeigen der darzustelleden Aussteller in Abhängigkeit von den gewählten Hallen
 *
 *
 */

public class Ausstellerliste_nach_HallenActivity extends BaseActivity implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener {

	private ListView lvAusstellerliste;
	private MyAusstellerlisteCursorAdapter ausstellerAdapter;
	/**
	 * Zero, the default when the extra is missing, means no product-group filter.
	 */
	private int ProduktgruppenID;
	private String hallName = "";
	private String standName = "";
	private String currentFilterQuery = "";
	private Boolean ausstellerfilter = false;
	/**
	 * Empty when no HALLENFILTER extra was given; a non-empty value takes precedence over every
	 * other source in the loader.
	 */
	private String hallenfilter;
	private static final int LOADER_ID = 1;

	private static final String TAG = Ausstellerliste_nach_HallenActivity.class.getName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ProduktgruppenID = getIntent().getIntExtra("ProduktgruppenID", 0);

		//War der Aufruf vom Stand aus
		if (getIntent().getStringExtra("standName") != null){
			// The stand title set here is overwritten if a product group or hall filter also
			// applies, since the last setTitle call wins.
			standName = getIntent().getStringExtra("standName");
			hallName = getIntent().getStringExtra("hallName");

			setTitle(getString(R.string.aussteller_am_stand, standName));
		}

		// Wurde die Liste nach Produktgruppen
		// aufgerufen?
		if (ProduktgruppenID > 0) {
			Produktgruppe produktgruppe = new Produktgruppe(ProduktgruppenID,
					getBaseContext());
			setTitle(produktgruppe.getTitle());

		}



		hallenfilter = getIntent().getStringExtra("HALLENFILTER");

		if (hallenfilter == null) {
			hallenfilter = "";
		}
		else {
			setTitle(getString(R.string.aussteller_nach_hallen) + " " + hallenfilter);
		}


		// Runs only after all intent extras are read, because the loader created here copies the
		// fields as they are at that moment.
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
		final MenuItem searchItem = menu.findItem(R.id.search);
		final SearchView searchView = (SearchView) searchItem.getActionView();

		searchView.setOnQueryTextListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		//Umwandeln des Menupunktes zur Suche
		int id = item.getItemId();

		if (id == R.id.search){
			SearchView searchView = (SearchView) item.getActionView();
			searchView.setIconified(false);
			return true;
		}

		if (id == R.id.action_premim) {
			showPremiumAussteller(item);
			return true;
		}

		return super.onOptionsItemSelected(item);

	}

	@Override
	public boolean onQueryTextSubmit(String query) {

		// Submitting shows the query as a toast and reloads with it; returning true marks the
		// submit as handled.
		Toast.makeText(this, query, Toast.LENGTH_LONG).show();

		filterAussteller(query);

		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		filterAussteller(newText);
		// Every keystroke reloads the list; returning false leaves any default handling to the
		// SearchView.
		return false;
	}

	/** Methodet dient zum Umschalten von Anzeige der Premiumaussteller
	 *
	 */
	private void showPremiumAussteller(MenuItem item) {

		// Flips the flag and swaps the item's title between two strings to match the new state.
		if (ausstellerfilter) {
			ausstellerfilter = false;

			item.setTitle(R.string.aussteller_premiumbutton_premium);
		} else {
			ausstellerfilter = true;
			item.setTitle(R.string.alle);
		}

		// restartLoader discards the current loader and builds a new one, so the changed flag
		// reaches the query.
		getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
	}

	/** Methode filtert die angezeigte Ausstellerliste mit den übergebenen Suchbegriffen
	 *
	 * @param s
	 * 			  Eingegebener Suchbegriff
	 *
	 */
	private void filterAussteller(String s) {

		if ("".equals(s)) {
			currentFilterQuery = "";
		} else {
			currentFilterQuery = s;
		}

		// A fresh loader is needed because ListItemLoader keeps the search text in a final field.
		getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
	}

	/** Methode erzeugt die Liste und bindet die Daten aus der DB and die Liste an.
	 *
	 */
	private void loadAusstellerliste() {

		try {

			lvAusstellerliste = (ListView) this.findViewById(R.id.ausstellerliste_nach_hallen_listview);
			lvAusstellerliste.setFastScrollEnabled(true);
			lvAusstellerliste.setClickable(true);
			lvAusstellerliste.setTextFilterEnabled(true);

			// The adapter starts with no cursor, so the list stays empty until the first load
			// finishes.
			ausstellerAdapter = getAusstellerAdapter();

			lvAusstellerliste.setAdapter(ausstellerAdapter);

		} catch (Throwable e) {
			Log.e(
					TAG,
					e.getMessage(), e);
		}

		lvAusstellerliste.setOnItemClickListener(this);
	}

	private MyAusstellerlisteCursorAdapter getAusstellerAdapter() {
		// The NAME1, HALLE1 and PREMIUM columns fill the name text, the hall text and the premium
		// icon, in that order.
		String[] from = {"NAME1", "HALLE1", "PREMIUM"};
		int[] tv = {R.id.txtAusstellername, R.id.txtHalle, R.id.imgPremium_icon};
		MyAusstellerlisteCursorAdapter adapter = new MyAusstellerlisteCursorAdapter(Ausstellerliste_nach_HallenActivity.this, R.layout.ausstellerliste_list_item,
				null, from, tv, 0);
		getSupportLoaderManager().initLoader(LOADER_ID, null, this);
		return adapter;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Called for initLoader and for each restartLoader; the loader snapshots the current
		// filter fields, so later field changes take effect only after a restart.
		return new ListItemLoader(this, (MesseApplication) getApplication(), ProduktgruppenID, hallName, standName, ausstellerfilter, currentFilterQuery, hallenfilter);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		ausstellerAdapter.changeCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> cursor) {
		// Dropping the cursor here keeps the adapter from using one the loader is about to
		// release.
		ausstellerAdapter.changeCursor(null);
	}

	@Override
	protected int getLayoutForViewStub() {
		return R.layout.content_ausstellerliste_nach_hallen;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;

		// The row ID the cursor adapter reports for the tapped row decides between the premium and
		// the normal detail screen.
		if (MesseApplication.getAppData().istPremiumeintrag(id)) {
			intent = new Intent(Ausstellerliste_nach_HallenActivity.this, PremiumdetailActivity.class);
		} else {
			intent = new Intent(Ausstellerliste_nach_HallenActivity.this, AusstellerdetailActivity.class);
		}


		intent.putExtra("AUSSTELLERID", (int) id);

		startActivity(intent);
	}

	/**
	 * Loader um die Aussteller asynchron zu laden
	 *
	 */
	private static class ListItemLoader extends AsyncTaskLoader<Cursor> {

		private final int ProduktgruppenID;
		private final MesseApplication messeApplication;
		private final String hallName;
		private final String standName;
		private final boolean ausstellerfilter;
		private final String ausstellerSearchQuery;
		private final String hallenfilter;

		public ListItemLoader(Context context, MesseApplication messeApplication,
							  int ProduktgruppenID, String hallName, String standName, boolean ausstellerfilter, String ausstellerSearchQuery, String hallenfilter) {
			super(context);
			this.ProduktgruppenID = ProduktgruppenID;
			this.hallName = hallName;
			this.standName = standName;
			this.ausstellerfilter = ausstellerfilter;
			this.messeApplication = messeApplication;
			this.ausstellerSearchQuery = ausstellerSearchQuery;
			this.hallenfilter = hallenfilter;
		}

		@Override
		protected void onStartLoading() {
			super.onStartLoading();

			// Forcing a load on every start runs a fresh query each time the loader starts,
			// instead of redelivering an earlier cursor.
			forceLoad();
		}

		@Override
		public Cursor loadInBackground() {

			// A non-empty hall filter wins over a product group ID above zero, which wins over a
			// stand given with both hall and stand names; otherwise all exhibitors are queried.
			// Each branch passes the search text and the premium flag, so a hall filter together
			// with product group 12 queries by hall only.
			if(!hallenfilter.isEmpty()) {
				return MesseApplication.getAppData().getAusstellerNachHallen(ausstellerSearchQuery, ausstellerfilter, hallenfilter);
			}
			else if (ProduktgruppenID > 0) {
				return MesseApplication.getAppData().getAusstellerInPrdouktgruppenCursor(ProduktgruppenID, ausstellerSearchQuery, ausstellerfilter);
			}
			else if (!"".equals(standName) && !"".equals(hallName)) {
				return MesseApplication.getAppData().getAusstellerProStandCursor(hallName, standName, ausstellerSearchQuery, ausstellerfilter);
			}
			else {
				return MesseApplication.getAppData().getAusstellerCursor(ausstellerSearchQuery, ausstellerfilter);
			}
		}
	}
}
