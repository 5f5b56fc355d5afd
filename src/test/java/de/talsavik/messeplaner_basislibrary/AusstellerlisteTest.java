package de.talsavik.messeplaner_basislibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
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
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AusstellerlisteTest {

    private AusstellerlisteActivity activity;

    private ListView liste() {
        return (ListView) activity.findViewById(R.id.ausstellerliste_listview);
    }

    private List<String> namen() {
        ListAdapter adapter = liste().getAdapter();
        List<String> namen = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View zeile = adapter.getView(i, null, liste());
            namen.add(((TextView) zeile.findViewById(R.id.txtAusstellername)).getText() + " | "
                    + ((TextView) zeile.findViewById(R.id.txtHalle)).getText());
        }
        return namen;
    }

    private void warteAufZeilen(int anzahl) throws Exception {
        TestDaten.warteBis(() -> liste().getAdapter().getCount() == anzahl);
    }

    @Test
    public void listeSucheUndPremiumFilter() throws Exception {
        TestDaten.aussteller("100", "Beta GmbH", "Freigelände", "A-1");
        long alpha = TestDaten.aussteller("101", "Alpha AG", "Halle Rasen", "R-2", "PREMIUM", 1);
        TestDaten.aussteller("102", "Gamma KG", "Freigelände", "B-3", "NAME2", "Betonbau");

        activity = Robolectric.setupActivity(AusstellerlisteActivity.class);
        warteAufZeilen(3);
        assertEquals("[Alpha AG | Halle Rasen Stand: R-2, Beta GmbH | Freigelände Stand: A-1, Gamma KG | Freigelände Stand: B-3]",
                namen().toString());

        // Suche ueber NAME1 bis NAME3, waehrend getippt wird
        MenuItem suche = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        ((SearchView) suche.getActionView()).setQuery("Bet", false);
        warteAufZeilen(2);
        assertEquals("[Beta GmbH | Freigelände Stand: A-1, Gamma KG | Freigelände Stand: B-3]", namen().toString());

        // Premium zusammen mit der Suche, dann ohne
        MenuItem premium = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_premim);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_premim, 0);
        warteAufZeilen(0);
        assertEquals(activity.getString(R.string.alle), premium.getTitle().toString());
        ((SearchView) suche.getActionView()).setQuery("", false);
        warteAufZeilen(1);

        // eine Premium-Zeile oeffnet die Premium-Seite
        liste().performItemClick(liste().getChildAt(0), 0, liste().getAdapter().getItemId(0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PremiumdetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(alpha, intent.getIntExtra("AUSSTELLERID", 0));
    }
}
