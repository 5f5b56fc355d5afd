package de.talsavik.messeplaner_basislibrary;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talsavik.messeplaner_basislibrary.config.MesseApplication;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Testdaten: schreibt Zeilen in die Datenbank, die die App aus ihren Assets kopiert hat;
 * wartet auf die Arbeit der App im Hintergrund.
 */
public final class TestDaten {

    private TestDaten() {
    }

    /**
     * @param spaltenUndWerte Spaltenname, Wert, Spaltenname, Wert, ...
     * @return die _id der neuen Zeile
     */
    public static long zeile(String tabelle, Object... spaltenUndWerte) {
        ContentValues werte = new ContentValues();
        // Needs an even number of arguments; an odd number throws ArrayIndexOutOfBoundsException.
        // Every value is stored as text via String.valueOf, so null becomes the string "null".
        for (int i = 0; i < spaltenUndWerte.length; i += 2) {
            werte.put((String) spaltenUndWerte[i], String.valueOf(spaltenUndWerte[i + 1]));
        }
        SQLiteDatabase db = MesseApplication.getAppData().getDbHelper().getWritableDatabase();
        // Throws on a constraint violation instead of returning -1.
        return db.insertOrThrow(tabelle, null, werte);
    }

    /** Ein Aussteller in Halle und Stand; weitere Spalten paarweise */
    public static long aussteller(String aid, String name, String halle, String stand, Object... weitere) {
        // Fixed columns come first. A column repeated in weitere wins, since ContentValues keeps
        // the last put.
        Object[] spalten = {"AID", aid, "NAME1", name, "SORTKEY", name.toLowerCase(),
                "HALLE1", halle, "STAND1", stand, "PREMIUM", 0};
        Object[] alle = new Object[spalten.length + weitere.length];
        System.arraycopy(spalten, 0, alle, 0, spalten.length);
        System.arraycopy(weitere, 0, alle, spalten.length, weitere.length);
        return zeile("AUSSTELLER", alle);
    }

    /** Laesst den Hauptthread laufen, bis die Bedingung gilt (Loader, AsyncTasks); hoechstens 30 s */
    public static void warteBis(Callable<Boolean> bedingung) throws Exception {
        long ende = System.currentTimeMillis() + 30000;
        while (true) {
            // Runs what the app posted to the main thread, so results of loaders and AsyncTasks
            // are delivered before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (bedingung.call()) {
                return;
            }
            // Checked after the condition, so a condition that is met at the deadline still
            // passes.
            assertTrue("Zeit abgelaufen", System.currentTimeMillis() < ende);
            Thread.sleep(20);
        }
    }

    /** Klickt die Schaltflaeche mit dem Text textId, wie der Nutzer sie antippt */
    public static void klicke(Activity activity, int textId) {
        View view = finde(activity.getWindow().getDecorView(), activity.getString(textId));
        assertTrue(activity.getString(textId), view != null && view.isShown());
        view.performClick();
    }

    private static View finde(View view, String text) {
        // Depth first: the view itself, then its children in order. With duplicate texts, the
        // first match wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View gefunden = finde(((ViewGroup) view).getChildAt(i), text);
                if (gefunden != null) {
                    return gefunden;
                }
            }
        }
        return null;
    }

    /** Startet die Activity, die der Intent der App nennt, wie Android sie startet */
    public static <T extends Activity> T oeffne(Class<T> klasse, Intent intent) {
        // Fails when the intent names another class. An intent without a component throws
        // NullPointerException.
        assertEquals(klasse.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(klasse, intent).setup().get();
    }
}
