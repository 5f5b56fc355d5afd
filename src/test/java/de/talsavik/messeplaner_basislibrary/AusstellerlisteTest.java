/*
 * Drives the A–Z exhibitor list and the per-stand list through the UI. The helpers read rows by
 * building each adapter view and joining its name and hall texts, type a query into the toolbar
 * SearchView, and wait on the row count with TestDaten.warteBis, because the list refills
 * asynchronously. Every helper works on the activity field, so each test must set it before
 * calling them.
 */
package de.talsavik.messeplaner_basislibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(DemoparkTestRunner.class)
public class AusstellerlisteTest {

    private AusstellerlisteActivity activity;

    private ListView liste() {
        return (ListView) activity.findViewById(R.id.ausstellerliste_listview);
    }

    /**
     * Builds each row with a null convertView, so every row is bound fresh. List.toString makes
     * the result read as [name | hall text, ...].
     */
    private String zeilen() {
        ListAdapter adapter = liste().getAdapter();
        List<String> zeilen = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View zeile = adapter.getView(i, null, liste());
            zeilen.add(((TextView) zeile.findViewById(R.id.txtAusstellername)).getText() + " | "
                    + ((TextView) zeile.findViewById(R.id.txtHalle)).getText());
        }
        return zeilen.toString();
    }

    /**
     * setQuery with submit false, as typing would do. The count wait then absorbs the asynchronous
     * refill.
     */
    private void suche(String text, int zeilen) throws Exception {
        ((SearchView) menu().findItem(R.id.search).getActionView()).setQuery(text, false);
        warteAufZeilen(zeilen);
    }

    private Menu menu() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private void warteAufZeilen(int anzahl) throws Exception {
        TestDaten.warteBis(() -> liste().getAdapter().getCount() == anzahl);
    }

    private Intent klickeZeile(int position) {
        // Passes the adapter's id for the row, so the click carries the row id as well as the
        // position. It returns the next started intent, or null when none was started.
        liste().performItemClick(null, position, liste().getAdapter().getItemId(position));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void ausstellerAZMitSucheUndPremiumFilter() throws Exception {
        // alpha and beta keep the returned row ids, which the detail intents must carry as
        // AUSSTELLERID.
        long alpha = TestDaten.aussteller("100", "Alpha AG", "Halle Rasen", "R-2", "PREMIUM", 1);
        long beta = TestDaten.aussteller("101", "Beta GmbH", "Freigelände", "A-1", "HALLE2", "A", "STAND2", "A-7");
        TestDaten.aussteller("102", "Gamma KG", "Freigelände", "B-3", "NAME2", "Betonbau");
        // The apostrophe in this name is matched by a search below.
        TestDaten.aussteller("103", "O'Neil Agrar", "Freigelände", "C-4");

        AusstellerActivity menue = Robolectric.setupActivity(AusstellerActivity.class);
        TestDaten.klicke(menue, R.string.aussteller_a_z);
        activity = Robolectric.buildActivity(AusstellerlisteActivity.class, shadowOf(menue).getNextStartedActivity()).setup().get();
        warteAufZeilen(4);
        // Rows are ordered by name. A second hall and stand pair is appended after a comma, as in
        // the second row.
        assertEquals("[Alpha AG | Halle Rasen Stand: R-2, Beta GmbH | Freigelände Stand: A-1, A Stand: A-7, "
                + "Gamma KG | Freigelände Stand: B-3, O'Neil Agrar | Freigelände Stand: C-4]", zeilen());

        // die Suche filtert beim Tippen ueber NAME1 bis NAME3, auch mit Hochkomma; der vorige Cursor ist zu
        Cursor vorher = ((CursorAdapter) liste().getAdapter()).getCursor();
        // Bet matches the second exhibitor by NAME1 and the third by its NAME2 value, which gives
        // two rows.
        suche("Bet", 2);
        assertTrue(vorher.isClosed());
        assertEquals("[Beta GmbH | Freigelände Stand: A-1, A Stand: A-7, Gamma KG | Freigelände Stand: B-3]", zeilen());
        // A query containing an apostrophe must still match exactly one row.
        suche("O'N", 1);

        // Premium zusammen mit der Suche
        suche("a", 4);
        // With the query a still set, which matches all four rows, the premium toggle leaves one
        // row, and the menu title switches to the show-all label.
        menu().performIdentifierAction(R.id.action_premim, 0);
        warteAufZeilen(1);
        assertEquals(activity.getString(R.string.alle), menu().findItem(R.id.action_premim).getTitle().toString());
        // A premium row opens the premium page instead of the normal detail page.
        Intent premium = klickeZeile(0);
        assertEquals(PremiumdetailActivity.class.getName(), premium.getComponent().getClassName());
        assertEquals(alpha, premium.getIntExtra("AUSSTELLERID", 0));

        // A second toggle turns the filter off again: four rows and the premium label return.
        menu().performIdentifierAction(R.id.action_premim, 0);
        warteAufZeilen(4);
        assertEquals(activity.getString(R.string.aussteller_premiumbutton_premium), menu().findItem(R.id.action_premim).getTitle().toString());
        // Row 1 is the second exhibitor, which is not premium, so the normal detail page opens
        // with its id.
        Intent detail = klickeZeile(1);
        assertEquals(AusstellerdetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(beta, detail.getIntExtra("AUSSTELLERID", 0));
    }

    @Test
    public void ausstellerAmStand() throws Exception {
        TestDaten.aussteller("100", "Alpha AG", "A", "A-1");
        // This exhibitor is at A-1 only through HALLE3 and STAND3, yet it still counts for the
        // stand.
        TestDaten.aussteller("101", "Beta GmbH", "B", "B-1", "HALLE3", "A", "STAND3", "A-1");
        TestDaten.aussteller("102", "Gamma KG", "A", "A-2");

        Intent intent = new Intent().putExtra("hallName", "A").putExtra("standName", "A-1");
        activity = Robolectric.buildActivity(AusstellerlisteActivity.class, intent).setup().get();
        warteAufZeilen(2);
        assertEquals("Aussteller am Stand A-1", activity.getTitle().toString());
        // Both places of the second exhibitor are shown, its own hall first.
        assertEquals("[Alpha AG | A Stand: A-1, Beta GmbH | B Stand: B-1, A Stand: A-1]", zeilen());
    }
}
