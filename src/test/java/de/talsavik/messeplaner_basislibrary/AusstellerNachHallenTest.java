/*
 * Follows the path from the exhibitor menu to the exhibitor list of one hall. Three exhibitors are
 * stored through TestDaten, the hall list is opened with the intent the menu button starts, and a
 * hall click yields the filtered list; its search and premium filter are then driven through the
 * toolbar menu. The test also opens the list for one stand by extras alone and compares the hall
 * list with the one on the hall plans page. Lists fill asynchronously, so row counts are awaited
 * with warteBis instead of being asserted at once.
 */
package de.talsavik.messeplaner_basislibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ListView;
import android.widget.SearchView;

import de.talsavik.messeplaner_basislibrary.hallenplaene.Aussteller_nach_HallenActivity;
import de.talsavik.messeplaner_basislibrary.hallenplaene.Ausstellerliste_nach_HallenActivity;
import de.talsavik.messeplaner_basislibrary.hallenplaene.HallenlistuebersichtActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(DemoparkTestRunner.class)
public class AusstellerNachHallenTest {

    /**
     * Rows of both hall lists are maps, and the shown name is read under the key Hallenname.
     */
    @SuppressWarnings("unchecked")
    private static String halle(ListView liste, int position) {
        return ((Map<String, String>) liste.getAdapter().getItem(position)).get("Hallenname");
    }

    @Test
    public void ausstellerEinerHalleMitSucheUndPremium() throws Exception {
        // After the name come hall and stand, then key-value pairs. Only the first exhibitor is
        // premium, and only the second has a second place, in hall b.
        TestDaten.aussteller("100", "Alpha AG", "B", "B-1", "PREMIUM", 1);
        TestDaten.aussteller("101", "Beta GmbH", "Freigelände", "F-1", "HALLE2", "b", "STAND2", "B-2");
        TestDaten.aussteller("102", "Gamma KG", "A", "A-1");

        AusstellerActivity menue = Robolectric.setupActivity(AusstellerActivity.class);
        TestDaten.klicke(menue, R.string.aussteller_nach_hallen_button);
        Intent intent = shadowOf(menue).getNextStartedActivity();
        Aussteller_nach_HallenActivity hallen = Robolectric.buildActivity(Aussteller_nach_HallenActivity.class, intent).setup().get();

        // die Hallen der Konfiguration ohne die Gelaendeuebersicht
        ListView hallenliste = (ListView) hallen.findViewById(R.id.aussteller_nach_hallen_listview);
        // Ten rows here, against eleven on the plans page below, which puts the overview entry
        // first.
        assertEquals(10, hallenliste.getAdapter().getCount());
        assertEquals("Gang A", halle(hallenliste, 0));
        assertEquals("Gang B", halle(hallenliste, 1));

        // Clicked with a null view. Position 1 is the Gang B row, and its filter extra is the
        // lower-case b.
        hallenliste.performItemClick(null, 1, 1);
        Intent halleB = shadowOf(hallen).getNextStartedActivity();
        assertEquals("b", halleB.getStringExtra("HALLENFILTER"));
        Ausstellerliste_nach_HallenActivity liste = Robolectric.buildActivity(Ausstellerliste_nach_HallenActivity.class, halleB).setup().get();
        ListView aussteller = (ListView) liste.findViewById(R.id.ausstellerliste_nach_hallen_listview);
        // Two rows for filter b: the exhibitor in hall B and the one whose second hall is b. So
        // the test expects the hall match to ignore case and to cover the second hall field.
        TestDaten.warteBis(() -> aussteller.getAdapter().getCount() == 2);
        assertEquals("Aussteller in Halle b", liste.getTitle().toString());

        Menu menu = ((Toolbar) liste.findViewById(R.id.toolbar)).getMenu();
        ((SearchView) menu.findItem(R.id.search).getActionView()).setQuery("Bet", false);
        // The query Bet matches only one of the two exhibitors in this hall.
        TestDaten.warteBis(() -> aussteller.getAdapter().getCount() == 1);
        ((SearchView) menu.findItem(R.id.search).getActionView()).setQuery("", false);
        // The query is cleared first, so the premium toggle alone decides and leaves the single
        // premium exhibitor, whose row id must be 1.
        menu.performIdentifierAction(R.id.action_premim, 0);
        TestDaten.warteBis(() -> aussteller.getAdapter().getCount() == 1 && aussteller.getAdapter().getItemId(0) == 1);

        // vom Stand aus: nur dessen Aussteller
        Intent stand = new Intent().putExtra("hallName", "A").putExtra("standName", "A-1");
        // Opened with only hall and stand extras and no hall filter; only the exhibitor at A-1
        // qualifies.
        ListView amStand = (ListView) Robolectric.buildActivity(Ausstellerliste_nach_HallenActivity.class, stand).setup().get()
                .findViewById(R.id.ausstellerliste_nach_hallen_listview);
        TestDaten.warteBis(() -> amStand.getAdapter().getCount() == 1);

        // die Hallenplaene behalten ihre Gelaendeuebersicht
        HallenlistuebersichtActivity plaene = Robolectric.setupActivity(HallenlistuebersichtActivity.class);
        ListView planliste = (ListView) plaene.findViewById(R.id.hallenliste_listview);
        // The plans list keeps the overview row at position 0, with the text of the
        // hallenplan_overview string.
        assertEquals(11, planliste.getAdapter().getCount());
        assertEquals(hallen.getString(R.string.hallenplan_overview), halle(planliste, 0));
    }
}
