/*
 * Checks that each of the eight entries of the navigation drawer in MeineMesseActivity starts its
 * own target activity, including the entry that reopens MeineMesseActivity itself.
 */
package de.talsavik.messeplaner_basislibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.view.Menu;

import de.talsavik.demopark.Demopark_MainActivity;
import de.talsavik.messeplaner_basislibrary.hallenplaene.HallenlistuebersichtActivity;
import de.talsavik.messeplaner_basislibrary.informationen.InformationenActivity;
import de.talsavik.messeplaner_basislibrary.stellenmarkt.GruenerStellenmarktActivity;
import de.talsavik.messeplaner_basislibrary.update.UpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(DemoparkTestRunner.class)
public class NavigationTest {

    @Test
    public void jederEintragDerNavigationOeffnetSeinenBereich() {
        Activity activity = Robolectric.setupActivity(MeineMesseActivity.class);
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();

        // The two arrays run in parallel: entry i must start ziele[i], so their order and length
        // must stay in step.
        int[] eintraege = {R.id.nav_start, R.id.nav_aussteller, R.id.nav_programm_und_news, R.id.nav_hallenplaene,
                R.id.nav_meine_messe, R.id.nav_information, R.id.nav_gruener_stellenmarkt, R.id.nav_daten_aktualisieren};
        Class<?>[] ziele = {Demopark_MainActivity.class, AusstellerActivity.class, ProgrammUndNewsActivity.class,
                HallenlistuebersichtActivity.class, MeineMesseActivity.class, InformationenActivity.class,
                GruenerStellenmarktActivity.class, UpdateActivity.class};

        for (int i = 0; i < eintraege.length; i++) {
            menu.performIdentifierAction(eintraege[i], 0);
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass sees
            // only the activity started by its own entry.
            assertEquals(ziele[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
