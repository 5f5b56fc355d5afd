/*
 * Robolectric tests of the "Meine Messe" area: the bookmark list and the notes list, driven
 * through the menu screen, the exhibitor detail page and the note editor's toolbar actions.
 * Exhibitors are inserted as database rows through TestDaten. The tests then compare list rows as
 * "name | second text" strings, check the empty-list hints, and read what
 * MesseApplication.getAppData() holds after saves and deletes. Photo notes are empty files in the
 * external pictures directory, in a folder named after the exhibitor's AID.
 */
package de.talsavik.messeplaner_basislibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.merkliste.MerklistenActivity;
import de.talsavik.messeplaner_basislibrary.notizen.NotizlistenActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(DemoparkTestRunner.class)
public class MeineMesseTest {

    /**
     * Each row is rendered fresh with no view to reuse, and is shown as "name | text of textId",
     * so two rows read "[a | b, c | d]".
     */
    private static String zeilen(ListView liste, int textId) {
        List<String> zeilen = new ArrayList<>();
        for (int i = 0; i < liste.getAdapter().getCount(); i++) {
            View zeile = liste.getAdapter().getView(i, null, liste);
            zeilen.add(((TextView) zeile.findViewById(R.id.txtAusstellername)).getText() + " | "
                    + ((TextView) zeile.findViewById(textId)).getText());
        }
        return zeilen.toString();
    }

    private static void knopfInZeile(ListView liste, int position, int knopfId) {
        // Clicks the button in a newly rendered row, so this works only because the adapter binds
        // the click handler in getView.
        liste.getAdapter().getView(position, null, liste).findViewById(knopfId).performClick();
    }

    @Test
    public void merklisteVorbelegtEinmaligUndSternEntfernt() throws Exception {
        // The test never adds these to the bookmark list, yet AIDs 4981 and 5159 appear there
        // below; AID 300 does not.
        long sponsor = TestDaten.aussteller("4981", "Hauptsponsor AG", "Freigelände", "A-1");
        TestDaten.aussteller("5159", "Talsavik Verlag", "Freigelände", "B-2");
        TestDaten.aussteller("300", "Andere GmbH", "Freigelände", "C-3");

        MeineMesseActivity menue = Robolectric.setupActivity(MeineMesseActivity.class);
        TestDaten.klicke(menue, R.string.meine_messe_merkliste);
        MerklistenActivity merkliste = TestDaten.oeffne(MerklistenActivity.class, shadowOf(menue).getNextStartedActivity());
        ListView liste = (ListView) merkliste.findViewById(R.id.merkliste_listview);
        assertEquals("[Hauptsponsor AG | Freigelände Stand: A-1, Talsavik Verlag | Freigelände Stand: B-2]",
                zeilen(liste, R.id.txtHalle));
        // The empty-list hint stays hidden while the list has rows.
        assertEquals(View.GONE, merkliste.findViewById(R.id.txtleereMerkliste).getVisibility());

        // Passes the adapter's own id for row 0, which must lead to the detail page of
        // Hauptsponsor AG.
        liste.performItemClick(null, 0, liste.getAdapter().getItemId(0));
        Intent detail = shadowOf(merkliste).getNextStartedActivity();
        assertEquals(AusstellerdetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(sponsor, detail.getIntExtra("AUSSTELLERID", 0));

        // Deleting row 0 removes Hauptsponsor AG, and the adapter shows the change without
        // reopening the screen.
        knopfInZeile(liste, 0, R.id.imgBtnMerklisteloeschen);
        assertEquals("[Talsavik Verlag | Freigelände Stand: B-2]", zeilen(liste, R.id.txtHalle));
        knopfInZeile(liste, 0, R.id.imgBtnMerklisteloeschen);
        assertEquals(0, liste.getAdapter().getCount());
        assertEquals(View.VISIBLE, merkliste.findViewById(R.id.txtleereMerkliste).getVisibility());

        // beim naechsten Start der App wird die Merkliste nicht wieder vorbelegt
        RuntimeEnvironment.getApplication().onCreate();
        // The new list is still empty after the application's onCreate has run again, so the
        // bookmarks are filled in only once.
        ActivityController<MerklistenActivity> nachNeustart = Robolectric.buildActivity(MerklistenActivity.class).setup();
        assertEquals(0, ((ListView) nachNeustart.get().findViewById(R.id.merkliste_listview)).getAdapter().getCount());

        // ein neuer Eintrag: zurueck in der Liste ist der Hinweis fort
        MesseApplication.getAppData().setzeAusstelleraufMerkliste(sponsor);
        // pause and resume make the screen reload its list, so the hint disappears without a new
        // activity.
        nachNeustart.pause().resume();
        assertEquals(View.GONE, nachNeustart.get().findViewById(R.id.txtleereMerkliste).getVisibility());
    }

    @Test
    public void notizenSchreibenAuflistenUndLoeschen() throws Exception {
        long acker = TestDaten.aussteller("400", "Acker AG", "A", "A-1");
        long bau = TestDaten.aussteller("401", "Bau KG", "B", "B-1");

        MeineMesseActivity menue = Robolectric.setupActivity(MeineMesseActivity.class);
        TestDaten.klicke(menue, R.string.notizen);
        Intent zurListe = shadowOf(menue).getNextStartedActivity();
        assertEquals(NotizlistenActivity.class.getName(), zurListe.getComponent().getClassName());
        // Built from the intent the menu started, and kept as a controller so it can be resumed
        // later.
        ActivityController<NotizlistenActivity> leer = Robolectric.buildActivity(NotizlistenActivity.class, zurListe).setup();
        assertEquals(View.VISIBLE, leer.get().findViewById(R.id.txtleereNotizenliste).getVisibility());

        // die Notiz-Schaltflaeche der Ausstellerseite oeffnet die Notiz dieses Ausstellers
        Intent zurSeite = new Intent().putExtra("AUSSTELLERID", (int) acker);
        // AUSSTELLERID is an int extra, so the long row id is cast.
        AusstellerdetailActivity seite = Robolectric.buildActivity(AusstellerdetailActivity.class, zurSeite).setup().get();
        TestDaten.klicke(seite, R.string.notiz);
        Intent zurNotiz = shadowOf(seite).getNextStartedActivity();
        // Types the text and triggers the save action in the toolbar menu.
        schreibe(zurNotiz, "Mähdrescher ansehen", R.id.action_save);
        assertEquals("Notiz wurde gespeichert", ShadowToast.getTextOfLatestToast());
        // The second argument is the value returned when the exhibitor has no note.
        assertEquals("Mähdrescher ansehen", MesseApplication.getAppData().getNotizZumAussteller(acker, ""));

        // Abbrechen laesst die Notiz, wie sie war; die gespeicherte steht wieder im Editor
        NotizActivity wieder = schreibe(zurNotiz, null, R.id.action_cancel);
        // Opened again with the same intent and no new text: after cancel, the editor shows the
        // note that was saved.
        assertEquals("Mähdrescher ansehen", ((EditText) wieder.findViewById(R.id.editNotiz)).getText().toString());
        // A note for Bau KG, opened with an explicit intent instead of through the detail page.
        schreibe(new Intent(RuntimeEnvironment.getApplication(), NotizActivity.class).putExtra("AUSSTELLERID", (int) bau),
                "Angebot holen", R.id.action_save);
        // zurueck in der zuvor leeren Liste ist der Hinweis fort
        leer.pause().resume();
        assertEquals(View.GONE, leer.get().findViewById(R.id.txtleereNotizenliste).getVisibility());

        // The folder name 401 is the AID of Bau KG, so both files count as its photo notes.
        File fotos = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "401");
        fotos.mkdirs();
        // createNewFile returns false for a file that already exists, so leftover files would fail
        // this check.
        assertTrue(new File(fotos, "JPEG_1.jpg").createNewFile() && new File(fotos, "JPEG_2.jpg").createNewFile());

        NotizlistenActivity notizen = Robolectric.setupActivity(NotizlistenActivity.class);
        ListView liste = (ListView) notizen.findViewById(R.id.notizenliste_listview);
        // The row text counts both the text note and the two photo files.
        assertEquals("[Acker AG | 1 Notiz, Bau KG | 1 Notiz; 2 Fotonotizen]", zeilen(liste, R.id.txtNotizHinweis));

        // Loeschen entfernt nur die Textnotiz: Bau KG bleibt mit seinen Fotos
        knopfInZeile(liste, 1, R.id.btnNotizloeschen);
        // Deleting row 1 removes only the text note; the photo files keep Bau KG in the list.
        assertEquals("[Acker AG | 1 Notiz, Bau KG | 2 Fotonotizen]", zeilen(liste, R.id.txtNotizHinweis));

        // ein leerer Text loescht die Notiz
        schreibe(zurNotiz, "", R.id.action_save);
        // Saving an empty text leaves no note, so the default "" is returned.
        assertEquals("", MesseApplication.getAppData().getNotizZumAussteller(acker, ""));
        NotizlistenActivity danach = Robolectric.setupActivity(NotizlistenActivity.class);
        // Acker AG has neither a note nor photos left, so it drops out of the list.
        assertEquals("[Bau KG | 2 Fotonotizen]",
                zeilen((ListView) danach.findViewById(R.id.notizenliste_listview), R.id.txtNotizHinweis));
    }

    /**
     * Opens the editor (oeffne asserts the intent names NotizActivity), replaces its text unless
     * text is null, and runs the toolbar action. Both save and cancel must finish the activity.
     * The activity is returned so that callers can read the editor.
     */
    private static NotizActivity schreibe(Intent intent, String text, int aktion) {
        NotizActivity notiz = TestDaten.oeffne(NotizActivity.class, intent);
        if (text != null) {
            ((EditText) notiz.findViewById(R.id.editNotiz)).setText(text);
        }
        ((Toolbar) notiz.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(aktion, 0);
        assertTrue(notiz.isFinishing());
        return notiz;
    }
}
