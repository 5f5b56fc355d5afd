package de.talsavik.messeplaner_basislibrary.basisreader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.BitmapFactory;
import android.util.Log;

import de.talsavik.messeplaner_basislibrary.DB.BasicDataBaseHelper;
import de.talsavik.messeplaner_basislibrary.config.AppConstants;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Zwischenspeicher der RSS-Artikel: Tabelle RSS(URL, POSITION, JSON_DATA, DATUM, IMG_DATA)
 */
public class RssReaderDbHelper extends BasicDataBaseHelper {
    private static final String TAG = RssReaderDbHelper.class.getName();
    private static final int DATABASE_VERSION = 1;

    private final String DB_PATH_AND_NAME;

    public RssReaderDbHelper(Context context) {
        // The helper and checkDataBase must open the same file, so both take the name from the
        // same configuration value.
        super(context, MesseApplication.getConfigData().getMesseAppRssDatenbankName(), null, DATABASE_VERSION);
        // The super constructor has already set myContext, so it can be used here.
        DB_PATH_AND_NAME = myContext.getDatabasePath(MesseApplication.getConfigData().getMesseAppRssDatenbankName()).getPath();
    }

    @Override
    protected boolean checkDataBase() {
        boolean erg = false;
        SQLiteDatabase checkDB = null;
        try {
            checkDB = SQLiteDatabase.openDatabase(getDB_PATH_AND_NAME(), null, SQLiteDatabase.OPEN_READONLY);
            // Opening succeeds on any SQLite file. Only the query on RSS shows that the table
            // exists, and its cursor is closed at once.
            checkDB.query("RSS", new String[]{"URL"}, null, null, null, null, null).close();
            erg = true;
        } catch (SQLiteException e) {
            // die Datenbank gibt es noch nicht
            Log.d(TAG, e.toString());
        }
        // checkDB is still null when openDatabase threw. Otherwise it is closed whichever way the
        // query went.
        if (checkDB != null) {
            checkDB.close();
        }
        return erg;
    }

    /**
     * Es gibt keine Vorlage in den Assets: die leere Tabelle wird angelegt
     */
    @Override
    public void copyDataBase() {
        // This creates the file if it is missing. It throws no IOException, although the base
        // method declares one.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getDB_PATH_AND_NAME(), null);
        // IF NOT EXISTS makes a repeated call harmless. POSITION holds the article order within a
        // feed, and IMG_DATA may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS RSS (URL TEXT, POSITION INTEGER, JSON_DATA TEXT, DATUM INTEGER, IMG_DATA BLOB)");
        db.close();
    }

    @Override
    protected String getDB_PATH_AND_NAME() {
        return DB_PATH_AND_NAME;
    }

    /**
     * @return die zuletzt gespeicherten Artikel des Feeds in ihrer Reihenfolge, leer wenn es keine gibt
     */
    List<JSONObject> getArtikel(String feedUrl) {
        List<JSONObject> artikel = new ArrayList<>();
        // Without the table this returns an empty list instead of throwing.
        if (!checkDataBase()) {
            return artikel;
        }
        SQLiteDatabase db = getReadableDatabase();
        // The feed URL is bound as a parameter. ORDER BY POSITION restores the stored order.
        Cursor cursor = db.rawQuery("SELECT JSON_DATA, IMG_DATA FROM RSS WHERE URL=? ORDER BY POSITION", new String[]{feedUrl});
        while (cursor.moveToNext()) {
            try {
                // A row with unparsable JSON is skipped, and the remaining rows still load.
                JSONObject json = new JSONObject(cursor.getString(0));
                if (!cursor.isNull(1)) {
                    byte[] img = cursor.getBlob(1);
                    // For bytes that do not decode, decodeByteArray returns null. In org.json,
                    // putting null removes the key, so the article then has no image field.
                    json.put(AppConstants.JSON_FIELD_IMG, BitmapFactory.decodeByteArray(img, 0, img.length));
                }
                artikel.add(json);
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
        }
        cursor.close();
        // This closes the database opened by getReadableDatabase, and the next call opens it
        // again.
        db.close();
        return artikel;
    }
}
