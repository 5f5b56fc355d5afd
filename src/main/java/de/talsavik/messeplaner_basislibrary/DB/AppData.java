/*
 * Reads exhibitor and product-group data from the app's SQLite database, keeps favorites and text
 * notes per exhibitor in two SharedPreferences files, and finds photo notes as folders under the
 * external Pictures directory. Single-value lookups open a readable database, read one cursor and
 * close the database in a finally block. List methods instead return an open cursor, already moved
 * to its first row, which the caller must close. Favorites and notes are keyed by the exhibitor's
 * AID, so id-based methods first translate _id to AID.
 */
package de.talsavik.messeplaner_basislibrary.DB;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import de.talsavik.messeplaner_basislibrary.Unsorted.Aussteller;
import de.talsavik.messeplaner_basislibrary.Unsorted.Produktgruppe;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.update.AusstellerUpdateManager;
import de.talsavik.messeplaner_basislibrary.util.Utils;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AppData
{
    /**
     * Column names of the AUSSTELLER table; the HALLEn/STANDn pairs are the six hall-and-stand
     * slots one exhibitor can occupy, and the stand and hall lookups below test all six.
     */
    public static final String C_AUSSTELLER_AID = "AID";
    public static final String C_AUSSTELLER_HALLE1 = "HALLE1";
    public static final String C_AUSSTELLER_HALLE2 = "HALLE2";
    public static final String C_AUSSTELLER_HALLE3 = "HALLE3";
    public static final String C_AUSSTELLER_HALLE4 = "HALLE4";
    public static final String C_AUSSTELLER_HALLE5 = "HALLE5";
    public static final String C_AUSSTELLER_HALLE6 = "HALLE6";
    public static final String C_AUSSTELLER_NAME1 = "NAME1";
    /**
     * Private because only the name search filter and getAussteller read the second and third name
     * columns.
     */
    private static final String C_AUSSTELLER_NAME2 = "NAME2";
    private static final String C_AUSSTELLER_NAME3 = "NAME3";
    public static final String C_AUSSTELLER_PREMIUM = "PREMIUM";
    public static final String C_AUSSTELLER_STAND1 = "STAND1";
    public static final String C_AUSSTELLER_STAND2 = "STAND2";
    public static final String C_AUSSTELLER_STAND3 = "STAND3";
    public static final String C_AUSSTELLER_STAND4 = "STAND4";
    public static final String C_AUSSTELLER_STAND5 = "STAND5";
    public static final String C_AUSSTELLER_STAND6 = "STAND6";

    /**
     * Each method gets its database from this helper and, except the cursor-returning ones, closes
     * it again before returning.
     */
    private final DataBaseHelper myDbHelper;
    /**
     * Used for the SharedPreferences files, the external Pictures directory and the application
     * object.
     */
    private final Context myContext;
    private final static String TAG = "de.talsavik.messeplaner_basislibrary.DB.AppData";

    public AppData(Context context)
    {
        this.myDbHelper = new DataBaseHelper(context);
        this.myContext = context;
    }

    public DataBaseHelper getDbHelper()
    {
        return myDbHelper;
    }

    /**
     * Maps each product group linked to the exhibitor with this _id from group _id to title. The
     * join runs from AUSSTELLER._id to ARTICLEID, through the link table, to RUBRIKEN.RELID. Rows
     * with the same _id overwrite one another, and an unknown id gives an empty map.
     */
    public HashMap getProduktgruppenlisteAsHashmap(long Id)
    {
        HashMap<String, String> map = new HashMap<String, String>();

        SQLiteDatabase db = this.myDbHelper.getReadableDatabase();

        // Utils.getLanguageString chooses between two query variants; the first reads E_TITLE
        // under the alias TITLE, so both give the loop below a column named TITLE.
        final String SelectionQuery = Utils.getLanguageString("SELECT  RUBRIKEN._id, RUBRIKEN.E_TITLE AS TITLE FROM  RUBRIKEN   INNER JOIN AUSSTELLER_RUBRIKEN_LINK ON (AUSSTELLER_RUBRIKEN_LINK.RUBRIKEN_ID = RUBRIKEN.RELID)  INNER JOIN AUSSTELLER ON (AUSSTELLER.ARTICLEID = AUSSTELLER_RUBRIKEN_LINK.AUSSTELLER_ARTICLEID)  WHERE AUSSTELLER._id = ?",
                "SELECT  RUBRIKEN._id, RUBRIKEN.TITLE FROM  RUBRIKEN   INNER JOIN AUSSTELLER_RUBRIKEN_LINK ON (AUSSTELLER_RUBRIKEN_LINK.RUBRIKEN_ID = RUBRIKEN.RELID)  INNER JOIN AUSSTELLER ON (AUSSTELLER.ARTICLEID = AUSSTELLER_RUBRIKEN_LINK.AUSSTELLER_ARTICLEID)  WHERE AUSSTELLER._id = ?");

        try
        {
            // The id is bound as a parameter, so it needs no quoting.
            Cursor cursor = db.rawQuery(SelectionQuery, new String[]{"" + Id});


            // The count check is needed because the do-while reads the first row before testing
            // moveToNext, which an empty cursor could not supply.
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                // looping through all rows
                do {
                    map.put(cursor.getString(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("TITLE")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        finally
        {
            // Closing in finally releases the database even when the query throws.
            db.close();
        }

        return map;
    }


    /**
     * Renders the same groups as getProduktgruppenlisteAsHashmap as an HTML fragment, one link and
     * one rule per group. A group with _id 7 and title Pumpen gives <div><a href="
     * PRODUCTINDEX?CID=7">Pumpen</a></div><hr>, and an exhibitor without groups gives the empty
     * string.
     */
    public String getProduktgruppenliste(long Id)
    {

        // Same two-language query pair as in the map variant; both must change together if the
        // join changes.
        final String SelectionQuery = Utils.getLanguageString("SELECT  RUBRIKEN._id, RUBRIKEN.E_TITLE AS TITLE FROM  RUBRIKEN   INNER JOIN AUSSTELLER_RUBRIKEN_LINK ON (AUSSTELLER_RUBRIKEN_LINK.RUBRIKEN_ID = RUBRIKEN.RELID)  INNER JOIN AUSSTELLER ON (AUSSTELLER.ARTICLEID = AUSSTELLER_RUBRIKEN_LINK.AUSSTELLER_ARTICLEID)  WHERE AUSSTELLER._id = ?",
                "SELECT  RUBRIKEN._id, RUBRIKEN.TITLE FROM  RUBRIKEN   INNER JOIN AUSSTELLER_RUBRIKEN_LINK ON (AUSSTELLER_RUBRIKEN_LINK.RUBRIKEN_ID = RUBRIKEN.RELID)  INNER JOIN AUSSTELLER ON (AUSSTELLER.ARTICLEID = AUSSTELLER_RUBRIKEN_LINK.AUSSTELLER_ARTICLEID)  WHERE AUSSTELLER._id = ?");


        SQLiteDatabase db = this.myDbHelper.getReadableDatabase();
        StringBuilder liste = new StringBuilder();


        try
        {
            Cursor cursor = db.rawQuery(SelectionQuery, new String[]{"" + Id});

            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                // looping through all rows
                do {

                    // Read as text so it can be spliced straight into the link target.
                    String ID = cursor.getString(cursor.getColumnIndex("_id"));

                    liste.append("<div><a href=\" PRODUCTINDEX?CID=");
                    liste.append(ID);
                    liste.append("\">");
                    liste.append(cursor.getString(cursor.getColumnIndex("TITLE")));
                    liste.append("</a></div>");
                    liste.append("<hr>");

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        finally
        {
            db.close();
        }

        return liste.toString();
    }

    /**
     * Delegates with the fixed image name logo; the result is null whenever no image could be
     * loaded.
     */
    public Bitmap getAusstellerLogo(int ID)
    {
        return getAusstellerdetailGrafik(ID, "logo");
    }

    /**
     * Builds the exhibitor from its _id to get the AID, then asks AusstellerUpdateManager for the
     * stored premium image of that name and decodes it. Any exception is printed and swallowed, so
     * callers only ever see a null bitmap. BitmapFactory.decodeStream also returns null for data
     * it cannot decode.
     */
    private Bitmap getAusstellerdetailGrafik(int ID, String Grafikname)
    {
        Aussteller aussteller = new Aussteller(ID, this.myDbHelper.myContext);
        String AID = aussteller.AID;

        Bitmap bm = null;

        try
        {
            final AusstellerUpdateManager updateManager = new AusstellerUpdateManager(this.myDbHelper.myContext);

            InputStream in = updateManager.getPremiumImageWithOutExtension(AID, Grafikname);

            bm = BitmapFactory.decodeStream(in);
            in.close();

        } catch (Exception e)
        {
            e.printStackTrace();
        }


        return bm;
    }

    /**
     * Answers whether any group lists this group's RELID as its PARENTID. The _id is first turned
     * into a Produktgruppe to get Relid, because child rows point at RELID rather than _id. For
     * example, a group with _id 12 and RELID 340 has subgroups when some row has PARENTID 340.
     */
    public boolean hatProduktuntergruppe(long ID)
    {
        Produktgruppe gruppe = new Produktgruppe(ID, this.myDbHelper.myContext);
        final int RELID = gruppe.Relid;
        // Starts true and is cleared only when the child query returns no rows.
        boolean hatUntergruppe = true;

        final SQLiteDatabase db = this.myDbHelper.getReadableDatabase();

        final String SelectionQuery = getProduktgruppenSQL();

        try
        {
            Cursor cursor = db.rawQuery(SelectionQuery, new String[]{"" + RELID});


            if (cursor.getCount() <= 0)
            {
                hatUntergruppe = false;
            }

            cursor.close();
        }
        finally
        {
            db.close();
        }

        return hatUntergruppe;
    }

    /**
     * Returns an open cursor over the direct child groups of the group with this _id, positioned
     * on the first row. Both queries run on one database, which stays open because the returned
     * cursor reads from it; the caller closes the cursor.
     */
    public Cursor getProduktgruppenCursor(long ID)
    {
        //erst mal die Relid zur ID ermitteln...
        String RELID = "0";
        SQLiteDatabase db = this.myDbHelper.getReadableDatabase();

        final String SelectionQuery = "SELECT  RUBRIKEN.RELID FROM  RUBRIKEN WHERE RUBRIKEN._id = ?";

        Cursor cursor = db.rawQuery(SelectionQuery, new String[]{"" + ID});


        // Only an exact single match replaces the default. An unknown _id leaves RELID as "0", so
        // the second query then lists the groups whose PARENTID is 0.
        if (cursor.getCount() == 1)
        {

            cursor.moveToFirst();

            RELID = cursor.getString(cursor.getColumnIndex("RELID"));
        }
        cursor.close();

        // und jetzt die Liste ausgeben
        cursor = db.rawQuery(getProduktgruppenSQL(), new String[]{"" + RELID});

        // moveToFirst returns false on an empty result, but the cursor is returned anyway, so
        // callers check getCount or the position.
        cursor.moveToFirst();

        return cursor;
    }

    /**
     * Returns one of the two child-group queries via Utils.getLanguageString; both select _id and
     * a column named TITLE, with PARENTID as the only bound parameter.
     */
    private static String getProduktgruppenSQL()
    {
        return Utils.getLanguageString(MesseAppDbHelper.RUBRIKEN_QUERY_ENGLISCH, MesseAppDbHelper.RUBRIKEN_QUERY);
    }

    /**
     * Fills the passed Produktgruppe from the RUBRIKEN row with its _id and returns the same
     * object, unchanged unless exactly one row matches. The titles go to their setters as read.
     * The five banner fields turn a NULL column into the empty string, so callers can test them
     * with isEmpty instead of a null check.
     */
    public Produktgruppe getProduktgruppe(Produktgruppe gruppe)
    {
        SQLiteDatabase db = this.myDbHelper.getReadableDatabase();

        try
        {
            final String SelectionQuery = "SELECT  RUBRIKEN.RELID, PATH,LEVEL,PARENTID, SORTKEY,CTPATH, TITLE, E_CTPATH, E_TITLE, BANNER_FILE, BANNER_URL, BANNER_AUSTELLERID, E_BANNER_FILE, E_BANNER_URL  FROM  RUBRIKEN WHERE RUBRIKEN._id = ?";


            Cursor cursor = db.rawQuery(SelectionQuery, new String[]{"" + gruppe._id});


            if (cursor.getCount() == 1)
            {
                cursor.moveToFirst();
                // Relid is what child groups and exhibitor links refer to, so it is loaded
                // together with the titles.
                gruppe.Relid = cursor.getInt(cursor.getColumnIndex("RELID"));

                gruppe.setTitleDeutsch(cursor.getString(cursor.getColumnIndex("TITLE")));
                gruppe.setTitleEnglisch(cursor.getString(cursor.getColumnIndex("E_TITLE")));

                gruppe.BannerFileDeutsch = cursor.getString(cursor.getColumnIndex("BANNER_FILE"));
                if (gruppe.BannerFileDeutsch == null)
                {
                    gruppe.BannerFileDeutsch = "";
                }

                gruppe.BannerUrlDeutsch = cursor.getString(cursor.getColumnIndex("BANNER_URL"));
                if (gruppe.BannerUrlDeutsch == null)
                {
                    gruppe.BannerUrlDeutsch = "";
                }

                gruppe.BannerFileEnglisch = cursor.getString(cursor.getColumnIndex("E_BANNER_FILE"));
                if (gruppe.BannerFileEnglisch == null)
                {
                    gruppe.BannerFileEnglisch = "";
                }

                gruppe.BannerUrlEnglisch = cursor.getString(cursor.getColumnIndex("E_BANNER_URL"));
                if (gruppe.BannerUrlEnglisch == null)
                {
                    gruppe.BannerUrlEnglisch = "";
                }


                gruppe.BannerAusstellerId = cursor.getString(cursor.getColumnIndex("BANNER_AUSTELLERID"));
                if (gruppe.BannerAusstellerId == null)
                {
                    gruppe.BannerAusstellerId = "";
                }
            }
            cursor.close();
        }
        finally
        {
            db.close();
        }
        return gruppe;
    }

    /**
     * Returns the BANNER_AUSTELLERID of the group with this _id, or the empty string when the
     * group is missing, matched more than once, or has no banner exhibitor.
     */
    public String getAusstellerIDfromProduktgruppenBanner(int GruppenID)
    {
        String AusstellerID = "";
        SQLiteDatabase db = this.myDbHelper.getReadableDatabase();


        try
        {
            final String SelectionQuery = "SELECT  RUBRIKEN.RELID, BANNER_AUSTELLERID FROM  RUBRIKEN WHERE RUBRIKEN._id = ?";

            Cursor cursor = db.rawQuery(SelectionQuery, new String[]{"" + GruppenID});


            if (cursor.getCount() == 1)
            {
                cursor.moveToFirst();

                String LocalAusstellerID = cursor.getString(cursor.getColumnIndex("BANNER_AUSTELLERID"));
                if (LocalAusstellerID != null)
                {
                    AusstellerID = cursor.getString(cursor.getColumnIndex("BANNER_AUSTELLERID"));
                }
            }
            cursor.close();
        }
        finally
        {
            db.close();
        }
        return AusstellerID;
    }


    /**
     * Lists all exhibitors, or only premium ones, optionally narrowed by a name search and ordered
     * by sortkey. The premium base query already contains a WHERE clause, so the filter is joined
     * with and there and with where otherwise. A search for Bau without premium ends in where
     * (NAME1  like '%Bau%' or ...) order by sortkey. pSuchwort must not be null, since isEmpty is
     * called on it.
     */
    public Cursor getAusstellerCursor(final String pSuchwort, final boolean pNurPremium)
    {

        String selectQuery = MesseAppDbHelper.AUSSTELLER_QUERY;

        if (pNurPremium == true)
        {
            selectQuery = MesseAppDbHelper.AUSSTELLER_PREMIUM_QUERY;
        }

        if (!pSuchwort.isEmpty())
        {
            String suche = pNurPremium ? (" and ") : (" where ");
            selectQuery = selectQuery + suche + getQueryFilter(pSuchwort);
        }

        selectQuery = selectQuery + " order by sortkey";


        // The database is left open because the returned cursor still reads from it; closing the
        // cursor is the caller's job.
        SQLiteDatabase db = this.myDbHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Lists the exhibitors whose AID is a key in the favoriten preferences, ordered by hall. With
     * favorites A1 and B2 the condition reads where AUSSTELLER.AID in ('A1','B2').
     */
    public Cursor getMerklistenCursor()
    {
        String AIDliste = getAusstellerAIDfuerSQLQuery("favoriten");

        String AussteleerQuery = MesseAppDbHelper.AUSSTELLER_QUERY + " where AUSSTELLER.AID in (";
        AussteleerQuery = AussteleerQuery + AIDliste + ")";

        // No space is needed before order because the closing parenthesis already ends the IN
        // list. CAST makes hall 10 sort after hall 9 instead of between 1 and 2; values that do
        // not start with digits cast to 0 and sort first.
        AussteleerQuery = AussteleerQuery + "order by CAST(halle1 as integer)";


        SQLiteDatabase db = this.myDbHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery(AussteleerQuery, null);

        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Lists every exhibitor with a photo note, a text note or both, in the same hall order as the
     * favorites list. The two quoted AID lists are joined with a comma only when both are
     * non-empty, so the IN list never starts or ends with a comma. For example, photo list 'A1'
     * and text list 'B2' give 'A1','B2'. An AID in both lists simply appears twice, which still
     * matches its row once.
     */
    public Cursor getNotizenCursor()
    {
        String notizenAIDliste = getFotoNotizenAIDListe();
        String ausstellerNotizAIDliste = getAusstellerAIDfuerSQLQuery("notiz");

        if (notizenAIDliste.isEmpty())
        {
            notizenAIDliste = ausstellerNotizAIDliste;
        }
        else if (!ausstellerNotizAIDliste.isEmpty())
        {
            notizenAIDliste +=  ("," + ausstellerNotizAIDliste);
        }

        String AussteleerQuery = MesseAppDbHelper.AUSSTELLER_QUERY + " where AUSSTELLER.AID in (";
        AussteleerQuery = AussteleerQuery + notizenAIDliste + ")";

        AussteleerQuery = AussteleerQuery + "order by CAST(halle1 as integer)";


        SQLiteDatabase db = this.myDbHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery(AussteleerQuery, null);

        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Builds a quoted, comma-separated AID list from the names of the subfolders of the external
     * Pictures directory, counting only folders that have at least one entry. With folder A1
     * holding two photos, an empty folder B2 and one loose file, the result is 'A1'. An empty
     * string means no photo notes exist.
     */
    private String getFotoNotizenAIDListe()
    {
        File dataDir = this.myContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        StringBuilder listeAIDs = new StringBuilder();

        // Iterate over all directories (each contains a note)
        File[] allFiles = dataDir.listFiles();
        // listFiles returns null when the path cannot be listed, in which case the list stays
        // empty.
        if (allFiles != null)
        {
            for (File dir : allFiles)
            {
                if (dir.isDirectory())
                {
                    if (dir.listFiles().length > 0)
                    {
                        // A comma goes before every entry except the first.
                        if (listeAIDs.length() > 0)
                        {
                            listeAIDs.append(",");
                        }
                        listeAIDs.append("'");
                        listeAIDs.append(escapeSql(dir.getName()));
                        listeAIDs.append("'");
                    }
                }
            }
        }

        return listeAIDs.toString();
    }

    /**
     * Counts the plain files in the folder named after this AID. Nested folders are not counted,
     * and a missing folder gives 0.
     */
    public int getAnzahlFotonotizenProAussteller(String ausstellerAID)
    {
        File dataDir = this.myContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        int count = 0;
        File file = new File(dataDir, ausstellerAID);
        if (file.exists() && file.isDirectory())
        {
            // Count the files in the exhibitor's directory
            File[] allFiles = file.listFiles();
            for (File tmp : allFiles)
            {
                if (tmp.isFile())
                {
                    count++;
                }
            }
        }
        return count;
    }


    /**
     * Lists the exhibitors reached from the group with this _id through RUBRIKEN_TREELIST. The
     * tree list pairs the group's RELID (MAINID) with SUBID values, and exhibitors are matched
     * through their link rows on SUBID. distinct collapses an exhibitor linked to several of those
     * groups into one row. Premium and name filters are appended with and, because the base query
     * already has a WHERE clause, and CATID is the only bound parameter.
     */
    public Cursor getAusstellerInPrdouktgruppenCursor(int CATID, final String pSuchwort, final boolean pNurPremium)
    {
        String selectQuery = "SELECT distinct aussteller._id, NAME1, HALLE1, STAND1, HALLE2, STAND2, HALLE3, STAND3, HALLE4, STAND4, HALLE5, STAND5, HALLE6, STAND6, PREMIUM , ARTICLEID  FROM aussteller INNER JOIN AUSSTELLER_RUBRIKEN_LINK ON (AUSSTELLER.ARTICLEID = AUSSTELLER_RUBRIKEN_LINK.AUSSTELLER_ARTICLEID)  INNER JOIN RUBRIKEN_TREELIST ON (AUSSTELLER_RUBRIKEN_LINK.RUBRIKEN_ID = RUBRIKEN_TREELIST.SUBID)  INNER JOIN RUBRIKEN ON RUBRIKEN_TREELIST.MAINID = RUBRIKEN.RELID WHERE RUBRIKEN._id = ?";

        if (pNurPremium == true)
        {
            selectQuery += " and AUSSTELLER.PREMIUM = 1 ";
        }

        if (!pSuchwort.isEmpty())
        {
            selectQuery = selectQuery + " and " + getQueryFilter(pSuchwort);
        }

        selectQuery = selectQuery + " order by aussteller.sortkey";


        SQLiteDatabase db = this.myDbHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{"" + CATID});


        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Copies the AUSSTELLER row with the object's _id into that object and returns it. A column is
     * copied only when it is not NULL, so the object keeps its earlier values for NULL columns,
     * and nothing changes when no row matches. Every column named here must exist in the table,
     * because getColumnIndex returns -1 for an unknown name and reading index -1 throws.
     */
    public Aussteller getAussteller(Aussteller aussteller)
    {
        SQLiteDatabase db = this.myDbHelper.getReadableDatabase();
        try
        {

            final String SelectionQuery = "SELECT  * FROM  AUSSTELLER WHERE AUSSTELLER._id = ?";

            Cursor cursor = null;

            cursor = db.rawQuery(SelectionQuery, new String[]{"" + aussteller._id});

            int columnIndex = 0;

            if (cursor.getCount() == 1)
            {

                cursor.moveToFirst();
                columnIndex = cursor.getColumnIndex(C_AUSSTELLER_AID);
                if (!cursor.isNull(columnIndex)) aussteller.AID = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(MesseAppDbHelper.C_AUSSTELLER_NAME);
                if (!cursor.isNull(columnIndex)) aussteller.NAME = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(C_AUSSTELLER_NAME1);
                if (!cursor.isNull(columnIndex)) aussteller.NAME1 = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(C_AUSSTELLER_NAME2);
                if (!cursor.isNull(columnIndex)) aussteller.NAME2 = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(C_AUSSTELLER_NAME3);
                if (!cursor.isNull(columnIndex)) aussteller.NAME3 = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(MesseAppDbHelper.C_AUSSTELLER_STRASSE);
                if (!cursor.isNull(columnIndex)) aussteller.STRASSE = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(MesseAppDbHelper.C_AUSSTELLER_PLZ);
                if (!cursor.isNull(columnIndex)) aussteller.PLZ = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(MesseAppDbHelper.C_AUSSTELLER_ORT);
                if (!cursor.isNull(columnIndex)) aussteller.ORT = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(MesseAppDbHelper.C_AUSSTELLER_LAND);
                if (!cursor.isNull(columnIndex)) aussteller.LAND = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(MesseAppDbHelper.C_AUSSTELLER_TEL);
                if (!cursor.isNull(columnIndex)) aussteller.TEL = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(MesseAppDbHelper.C_AUSSTELLER_FAX);
                if (!cursor.isNull(columnIndex)) aussteller.FAX = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(C_AUSSTELLER_HALLE1);
                if (!cursor.isNull(columnIndex)) aussteller.HALLE1 = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(C_AUSSTELLER_STAND1);
                if (!cursor.isNull(columnIndex)) aussteller.STAND1 = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(C_AUSSTELLER_HALLE2);
                if (!cursor.isNull(columnIndex)) aussteller.HALLE2 = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(C_AUSSTELLER_STAND2);
                if (!cursor.isNull(columnIndex)) aussteller.STAND2 = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(C_AUSSTELLER_HALLE3);
                if (!cursor.isNull(columnIndex)) aussteller.HALLE3 = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(C_AUSSTELLER_STAND3);
                if (!cursor.isNull(columnIndex)) aussteller.STAND3 = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(C_AUSSTELLER_HALLE4);
                if (!cursor.isNull(columnIndex)) aussteller.HALLE4 = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(C_AUSSTELLER_STAND4);
                if (!cursor.isNull(columnIndex)) aussteller.STAND4 = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(C_AUSSTELLER_HALLE5);
                if (!cursor.isNull(columnIndex)) aussteller.HALLE5 = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(C_AUSSTELLER_STAND5);
                if (!cursor.isNull(columnIndex)) aussteller.STAND5 = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(C_AUSSTELLER_HALLE6);
                if (!cursor.isNull(columnIndex)) aussteller.HALLE6 = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(C_AUSSTELLER_STAND6);
                if (!cursor.isNull(columnIndex)) aussteller.STAND6 = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(C_AUSSTELLER_PREMIUM);
                if (!cursor.isNull(columnIndex)) aussteller.PREMIUM = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex(MesseAppDbHelper.C_AUSSTELLER_PREMIUM_SETTING_NEWS);
                if (!cursor.isNull(columnIndex)) aussteller.PREMIUM_SETTING_NEWS = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex(MesseAppDbHelper.C_AUSSTELLER_PREMIUM_SETTING_KONTAKT);
                if (!cursor.isNull(columnIndex)) aussteller.PREMIUM_SETTING_KONTAKT = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex(MesseAppDbHelper.C_AUSSTELLER_PREMIUM_MAIN_BGCOLOR);
                if (!cursor.isNull(columnIndex)) aussteller.PREMIUM_MAIN_BGCOLOR = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(MesseAppDbHelper.C_AUSSTELLER_PREMIUM_MAIN_FONTCOLOR);
                if (!cursor.isNull(columnIndex)) aussteller.PREMIUM_MAIN_FONTCOLOR = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(MesseAppDbHelper.C_AUSSTELLER_PREMIUM_BODY);
                if (!cursor.isNull(columnIndex)) aussteller.PREMIUM_BODY = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(MesseAppDbHelper.C_AUSSTELLER_PREMIUM_EBODY);
                if (!cursor.isNull(columnIndex)) aussteller.PREMIUM_EBODY = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(MesseAppDbHelper.C_AUSSTELLER_EMAIL);
                if (!cursor.isNull(columnIndex)) aussteller.EMAIL = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(MesseAppDbHelper.C_AUSSTELLER_WEB);
                if (!cursor.isNull(columnIndex)) aussteller.WEB = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(MesseAppDbHelper.C_AUSSTELLER_GEOID);
                // GEOID goes through setGeoID rather than a direct field write.
                if (!cursor.isNull(columnIndex)) aussteller.setGeoID(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex(MesseAppDbHelper.C_AUSSTELLER_WARENGRUPPEN);
                // The WARENGRUPPEN column is stored in the field WARNEGRUPPEN.
                if (!cursor.isNull(columnIndex)) aussteller.WARNEGRUPPEN = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        finally
        {
            db.close();
        }

        return aussteller;
    }

    /**
     * Builds the exhibitor from its _id and leaves the premium decision to
     * Aussteller.istPremiumeintrag.
     */
    public boolean istPremiumeintrag(long ID)
    {
        Aussteller aussteller = new Aussteller(ID, this.myDbHelper.myContext);
        return aussteller.istPremiumeintrag();
    }

    /**
     * Returns the _id of the single exhibitor with this AID, or 0 when none or several match; the
     * AID is bound as a parameter and needs no escaping.
     */
    public long getAusstellerIdFromAID(String AID)
    {
        SQLiteDatabase db = this.myDbHelper.getReadableDatabase();

        long ausstellerID = 0;
        try
        {

            final String SelectionQuery = "SELECT AUSSTELLER._id FROM  AUSSTELLER WHERE AUSSTELLER.AID = ?";

            Cursor cursor = null;

            cursor = db.rawQuery(SelectionQuery, new String[]{AID});


            if (cursor.getCount() == 1)
            {
                cursor.moveToFirst();

                ausstellerID = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        }
        finally
        {
            db.close();
        }

        return ausstellerID;
    }


    /**
     * Returns the AID for an exhibitor _id, or the empty string when no row matches. The favorites
     * and notes methods depend on this lookup, since their preference keys are AIDs.
     */
    public String getAusstellerAIDfromAusstellerID(final long Id)
    {
        String AID = "";
        SQLiteDatabase db = this.myDbHelper.getReadableDatabase();

        try
        {
            final String SelectionQuery = "SELECT AUSSTELLER.AID FROM  AUSSTELLER WHERE AUSSTELLER._id = ?";

            Cursor cursor = null;

            cursor = db.rawQuery(SelectionQuery, new String[]{"" + Id});

            int columnIndex = 0;

            if (cursor.getCount() == 1)
            {

                cursor.moveToFirst();
                columnIndex = cursor.getColumnIndex(C_AUSSTELLER_AID);
                AID = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        finally
        {
            db.close();
        }


        return AID;
    }

    /**
     * Lists exhibitors standing at the given hall and stand in any of the six slots, with optional
     * name search and premium filter, ordered by sortkey. Each optional clause comes first and
     * ends in and, so the slot test can always close the WHERE clause. For hall 3 and stand A12 a
     * slot reads (( HALLE1 = '3') AND (STAND1= 'A12')). The six slots are joined with OR inside
     * one outer pair of parentheses, so the ORs stay under the preceding ands.
     */
    public Cursor getAusstellerProStandCursor(String Hallennummer, String Standnummer, final String pSuchwort, final boolean pNurPremium)
    {
        // Hall and stand are spliced into string literals below, so their quotes are doubled
        // first.
        Hallennummer = escapeSql(Hallennummer);
        Standnummer = escapeSql(Standnummer);

        String AussteleerQuery = "SELECT distinct aussteller._id, NAME1, HALLE1, STAND1, HALLE2, STAND2, HALLE3, STAND3, HALLE4, STAND4, HALLE5, STAND5, HALLE6, STAND6, PREMIUM , ARTICLEID  FROM aussteller WHERE ";

        if (!pSuchwort.isEmpty())
        {
            AussteleerQuery = AussteleerQuery + getQueryFilter(pSuchwort) + " and ";
        }

        if (pNurPremium == true)
        {
            AussteleerQuery += " AUSSTELLER.PREMIUM = 1 and ";
        }

        AussteleerQuery = AussteleerQuery + "(";
        AussteleerQuery = AussteleerQuery + "(" + "( " + C_AUSSTELLER_HALLE1 + " = '" + Hallennummer + "') AND (" + C_AUSSTELLER_STAND1 + "= '" + Standnummer + "')" + ")" + " OR ";
        AussteleerQuery = AussteleerQuery + "(" + "( " + C_AUSSTELLER_HALLE2 + " = '" + Hallennummer + "') AND (" + C_AUSSTELLER_STAND2 + "= '" + Standnummer + "')" + ")" + " OR ";
        AussteleerQuery = AussteleerQuery + "(" + "( " + C_AUSSTELLER_HALLE3 + " = '" + Hallennummer + "') AND (" + C_AUSSTELLER_STAND3 + "= '" + Standnummer + "')" + ")" + " OR ";
        AussteleerQuery = AussteleerQuery + "(" + "( " + C_AUSSTELLER_HALLE4 + " = '" + Hallennummer + "') AND (" + C_AUSSTELLER_STAND4 + "= '" + Standnummer + "')" + ")" + " OR ";
        AussteleerQuery = AussteleerQuery + "(" + "( " + C_AUSSTELLER_HALLE5 + " = '" + Hallennummer + "') AND (" + C_AUSSTELLER_STAND5 + "= '" + Standnummer + "')" + ")" + " OR ";
        AussteleerQuery = AussteleerQuery + "(" + "( " + C_AUSSTELLER_HALLE6 + " = '" + Hallennummer + "') AND (" + C_AUSSTELLER_STAND6 + "= '" + Standnummer + "')" + ")";
        AussteleerQuery = AussteleerQuery + " )";

        AussteleerQuery = AussteleerQuery + " order by aussteller.sortkey";


        SQLiteDatabase db = this.myDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(AussteleerQuery, null);

        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Counts the exhibitors at this hall and stand in any of the six slots, using the same slot
     * condition as getAusstellerProStandCursor but without search or premium filters.
     */
    public int getAusstellerProStand(String Hallennummer, String Standnummer)
    {
        SQLiteDatabase db = this.myDbHelper.getReadableDatabase();

        Hallennummer = escapeSql(Hallennummer);
        Standnummer = escapeSql(Standnummer);

        String AussteleerQuery = "SELECT AUSSTELLER._id FROM  AUSSTELLER";

        AussteleerQuery = AussteleerQuery + " WHERE ";
        AussteleerQuery = AussteleerQuery + "(";
        AussteleerQuery = AussteleerQuery + "(" + "( " + C_AUSSTELLER_HALLE1 + " = '" + Hallennummer + "') AND (" + C_AUSSTELLER_STAND1 + "= '" + Standnummer + "')" + ")" + " OR ";
        AussteleerQuery = AussteleerQuery + "(" + "( " + C_AUSSTELLER_HALLE2 + " = '" + Hallennummer + "') AND (" + C_AUSSTELLER_STAND2 + "= '" + Standnummer + "')" + ")" + " OR ";
        AussteleerQuery = AussteleerQuery + "(" + "( " + C_AUSSTELLER_HALLE3 + " = '" + Hallennummer + "') AND (" + C_AUSSTELLER_STAND3 + "= '" + Standnummer + "')" + ")" + " OR ";
        AussteleerQuery = AussteleerQuery + "(" + "( " + C_AUSSTELLER_HALLE4 + " = '" + Hallennummer + "') AND (" + C_AUSSTELLER_STAND4 + "= '" + Standnummer + "')" + ")" + " OR ";
        AussteleerQuery = AussteleerQuery + "(" + "( " + C_AUSSTELLER_HALLE5 + " = '" + Hallennummer + "') AND (" + C_AUSSTELLER_STAND5 + "= '" + Standnummer + "')" + ")" + " OR ";
        AussteleerQuery = AussteleerQuery + "(" + "( " + C_AUSSTELLER_HALLE6 + " = '" + Hallennummer + "') AND (" + C_AUSSTELLER_STAND6 + "= '" + Standnummer + "')" + ")";
        AussteleerQuery = AussteleerQuery + " )";


        int aussteller_Anzahl = 0;
        try
        {
            Cursor cursor = db.rawQuery(AussteleerQuery, null);

            aussteller_Anzahl = cursor.getCount();
            cursor.close();
        }
        finally
        {
            db.close();
        }

        return aussteller_Anzahl;
    }


    /**
     * Returns the _id of the first exhibitor found at this hall and stand, or 0 when nobody stands
     * there. The query has no ORDER BY, so when several exhibitors share a stand it does not fix
     * which one comes first; getAusstellerProStand gives their number.
     */
    public int getAusstellerIDfromAusstellerHalleStand(String Hallennummer, String Standnummer)
    {
        SQLiteDatabase db = this.myDbHelper.getReadableDatabase();

        Hallennummer = escapeSql(Hallennummer);
        Standnummer = escapeSql(Standnummer);

        String selectionQuery = "SELECT AUSSTELLER._id FROM  AUSSTELLER";

        selectionQuery = selectionQuery + " WHERE ";
        selectionQuery = selectionQuery + "(";
        selectionQuery = selectionQuery + "(" + "( " + C_AUSSTELLER_HALLE1 + " = '" + Hallennummer + "') AND (" + C_AUSSTELLER_STAND1 + "= '" + Standnummer + "')" + ")" + " OR ";
        selectionQuery = selectionQuery + "(" + "( " + C_AUSSTELLER_HALLE2 + " = '" + Hallennummer + "') AND (" + C_AUSSTELLER_STAND2 + "= '" + Standnummer + "')" + ")" + " OR ";
        selectionQuery = selectionQuery + "(" + "( " + C_AUSSTELLER_HALLE3 + " = '" + Hallennummer + "') AND (" + C_AUSSTELLER_STAND3 + "= '" + Standnummer + "')" + ")" + " OR ";
        selectionQuery = selectionQuery + "(" + "( " + C_AUSSTELLER_HALLE4 + " = '" + Hallennummer + "') AND (" + C_AUSSTELLER_STAND4 + "= '" + Standnummer + "')" + ")" + " OR ";
        selectionQuery = selectionQuery + "(" + "( " + C_AUSSTELLER_HALLE5 + " = '" + Hallennummer + "') AND (" + C_AUSSTELLER_STAND5 + "= '" + Standnummer + "')" + ")" + " OR ";
        selectionQuery = selectionQuery + "(" + "( " + C_AUSSTELLER_HALLE6 + " = '" + Hallennummer + "') AND (" + C_AUSSTELLER_STAND6 + "= '" + Standnummer + "')" + ")";
        selectionQuery = selectionQuery + " )";


        int ausstellerID = 0;
        try
        {

            Cursor cursor = db.rawQuery(selectionQuery, null);
            if (cursor.getCount() >= 1)
            {
                cursor.moveToFirst();

                ausstellerID = cursor.getInt(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        }
        finally
        {
            db.close();
        }

        return ausstellerID;
    }

    /**
     * Stores the exhibitor's AID both as key and as value in the favoriten preferences; an _id
     * without an AID writes nothing and returns false. apply writes in the background, so true
     * means the change was handed over, not that it is on disk.
     */
    public boolean setzeAusstelleraufMerkliste(long ausstellerID)
    {
        String AID = getAusstellerAIDfromAusstellerID(ausstellerID);
        boolean success = false;

        if (!AID.isEmpty())
        {
            SharedPreferences preferences = this.myContext.getSharedPreferences("favoriten", Context.MODE_PRIVATE);

            final SharedPreferences.Editor sharedPreferencesEdit = preferences.edit();
            sharedPreferencesEdit.putString(AID, AID);
            sharedPreferencesEdit.apply();

            success = true;
        }

        return success;
    }

    /**
     * An exhibitor counts as a favorite when its AID key holds a non-empty value, which the AID
     * value written by setzeAusstelleraufMerkliste provides.
     */
    public boolean istAusstellerAufMerkliste(long ausstellerID)
    {
        boolean ergebnis = false;
        String AID = getAusstellerAIDfromAusstellerID(ausstellerID);
        SharedPreferences preferences = this.myContext.getSharedPreferences("favoriten", Context.MODE_PRIVATE);

        final String vergleichsWert = preferences.getString(AID, "");

        if (!vergleichsWert.isEmpty())
        {
            ergebnis = true;
        }
        return ergebnis;
    }

    /**
     * Returns the text note stored under the exhibitor's AID, or defaultwert when no note is
     * stored.
     */
    public String getNotizZumAussteller(long ausstellerID, String defaultwert)
    {
        String AID = getAusstellerAIDfromAusstellerID(ausstellerID);
        SharedPreferences preferences = this.myContext.getSharedPreferences("notiz", Context.MODE_PRIVATE);
        return preferences.getString(AID, defaultwert);
    }

    /**
     * Tests only for the key, so a note saved as an empty string still counts as present.
     */
    public boolean hatAusstellerTextNotiz(long ausstellerID)
    {
        String AID = getAusstellerAIDfromAusstellerID(ausstellerID);
        SharedPreferences preferences = this.myContext.getSharedPreferences("notiz", Context.MODE_PRIVATE);
        return preferences.contains(AID);
    }


    /**
     * Turns every key of the named preferences file into a list of quoted, escaped SQL literals;
     * keys A1 and O'K become 'A1','O''K'. It is used with favoriten and notiz, and an empty file
     * gives the empty string.
     */
    private String getAusstellerAIDfuerSQLQuery(String quelle)
    {
        SharedPreferences preferences = this.myContext.getSharedPreferences(quelle, Context.MODE_PRIVATE);
        final Map<String, ?> entries = preferences.getAll();

        StringBuilder liste = new StringBuilder();
        for (String key : entries.keySet())
        {
            if (liste.length() > 0)
            {
                liste.append(",");
            }
            liste.append("'");
            liste.append(escapeSql(key));
            liste.append("'");
        }

        return liste.toString();
    }

    /**
     * Resolves the _id to its AID and removes that favorite through the String overload.
     */
    public boolean loescheMerklistenEintrag(long ausstellerID)
    {
        String AID = getAusstellerAIDfromAusstellerID(ausstellerID);
        return loescheMerklistenEintrag(AID);
    }

    /**
     * Removes the AID key with commit, which writes synchronously and reports whether the write
     * succeeded; an absent key leaves the file as it was.
     */
    public boolean loescheMerklistenEintrag(String AID)
    {
        SharedPreferences preferences = this.myContext.getSharedPreferences("favoriten", Context.MODE_PRIVATE);
        final SharedPreferences.Editor sharedPreferencesEdit = preferences.edit();
        sharedPreferencesEdit.remove(AID);

        boolean ergebnis = sharedPreferencesEdit.commit();
        return ergebnis;
    }

    /**
     * Resolves the _id to its AID and deletes that text note through the String overload.
     */
    public boolean loescheNotizEintrag(int ausstellerID)
    {
        String AID = getAusstellerAIDfromAusstellerID(ausstellerID);
        return loescheNotizEintrag(AID);
    }

    /**
     * Uses commit, so the result tells whether the removal reached storage.
     */
    public boolean loescheNotizEintrag(String AID)
    {
        SharedPreferences preferences = this.myContext.getSharedPreferences("notiz", Context.MODE_PRIVATE);
        final SharedPreferences.Editor sharedPreferencesEdit = preferences.edit();

        sharedPreferencesEdit.remove(AID);
        boolean erfolg = sharedPreferencesEdit.commit();

        return erfolg;
    }

    /**
     * Flips the exhibitor's favorite state and returns the new one: true when the favorite was
     * just added, false when it was just removed. The result follows the branch taken, not the
     * outcome of the write.
     */
    public boolean toggleFavoritenStatus(int ausstellerID)
    {
        boolean isFavorit = istAusstellerAufMerkliste(ausstellerID);
        if (isFavorit)
        {
            loescheMerklistenEintrag(ausstellerID);
            isFavorit = false;
        }
        else
        {
            setzeAusstelleraufMerkliste(ausstellerID);
            isFavorit = true;
        }
        return isFavorit;
    }

    /**
     * Saves the note under the exhibitor's AID in the notiz preferences and replaces any earlier
     * note; returns false without writing when the _id has no AID. Like the favorite setter it
     * uses apply, so storage is updated in the background.
     */
    public boolean schreibeNotizZuAussteller(int ausstellerID, String Notiz)
    {
        String AID = getAusstellerAIDfromAusstellerID(ausstellerID);

        boolean success = false;

        if (!AID.isEmpty())
        {
            SharedPreferences preferences = this.myContext.getSharedPreferences("notiz", Context.MODE_PRIVATE);
            final SharedPreferences.Editor sharedPreferencesEdit = preferences.edit();
            sharedPreferencesEdit.putString(AID, Notiz);
            sharedPreferencesEdit.apply();

            success = true;
        }

        return success;
    }

    /**
     * Returns the _id of the single exhibitor with this GEOID, or 0 when none or several match.
     */
    public long getAusstellerIDFromGeoID(String geoID)
    {
        SQLiteDatabase db = this.myDbHelper.getReadableDatabase();

        long ausstellerID = 0;
        try
        {
            final String SelectionQuery = "SELECT AUSSTELLER._id FROM  AUSSTELLER WHERE AUSSTELLER.GEOID = ?";

            Cursor cursor = null;
            cursor = db.rawQuery(SelectionQuery, new String[]{geoID});


            if (cursor.getCount() == 1)
            {
                cursor.moveToFirst();

                ausstellerID = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        }
        finally
        {
            db.close();
        }

        return ausstellerID;
    }


    /**
     * Holds the remaining AUSSTELLER column names and the base SQL shared by the query methods.
     * AUSSTELLER_QUERY has no WHERE clause, while AUSSTELLER_PREMIUM_QUERY already has one. That
     * is why callers append filters with where to the first and with and to the second.
     */
    static class MesseAppDbHelper
    {
        public static final String TABLE_AUSSTELLER = "aussteller";

        private static final String C_AUSSTELLER_EMAIL = "EMAIL";
        private static final String C_AUSSTELLER_STRASSE = "STRASSE";
        private static final String C_AUSSTELLER_PLZ = "PLZ";
        private static final String C_AUSSTELLER_ORT = "ORT";
        private static final String C_AUSSTELLER_LAND = "LAND";
        private static final String C_AUSSTELLER_TEL = "TEL";
        private static final String C_AUSSTELLER_WEB = "WEB";
        private static final String C_AUSSTELLER_NAME = "NAME";
        public static final String C_AUSSTELLER_GEOID = "GEOID";

        private static final String C_AUSSTELLER_WARENGRUPPEN = "WARENGRUPPEN";
        private static final String C_AUSSTELLER_PREMIUM_MAIN_BGCOLOR = "PREMIUM_MAIN_BGCOLOR";
        private static final String C_AUSSTELLER_PREMIUM_MAIN_FONTCOLOR = "PREMIUM_MAIN_FONTCOLOR";
        private static final String C_AUSSTELLER_PREMIUM_BODY = "PREMIUM_BODY";
        private static final String C_AUSSTELLER_PREMIUM_EBODY = "PREMIUM_EBODY";

        private static final String C_AUSSTELLER_FAX = "FAX";
        private static final String C_AUSSTELLER_PREMIUM_SETTING_NEWS = "PREMIUM_SETTING_NEWS";
        private static final String C_AUSSTELLER_PREMIUM_SETTING_KONTAKT = "PREMIUM_SETTING_KONTAKT";

        /**
         * Child groups of a parent RELID; the English variant aliases E_TITLE as TITLE, so readers
         * of either cursor use the same column name.
         */
        private static final String RUBRIKEN_QUERY = "SELECT  RUBRIKEN._id, RUBRIKEN.TITLE FROM  RUBRIKEN WHERE RUBRIKEN.PARENTID = ?";
        private static final String RUBRIKEN_QUERY_ENGLISCH = "SELECT  RUBRIKEN._id, RUBRIKEN.E_TITLE AS TITLE FROM  RUBRIKEN WHERE RUBRIKEN.PARENTID = ?";

        /**
         * Base list columns including AID; the trailing space of the premium variant lets an
         * appended and follow directly.
         */
        private static final String AUSSTELLER_QUERY = "SELECT  aussteller._id, NAME1, HALLE1, STAND1, HALLE2, STAND2, HALLE3, STAND3, HALLE4, STAND4, HALLE5, STAND5, HALLE6, STAND6, PREMIUM , ARTICLEID , AID  FROM aussteller";
        private static final String AUSSTELLER_PREMIUM_QUERY = "SELECT  aussteller._id, NAME1, HALLE1, STAND1, HALLE2, STAND2, HALLE3, STAND3, HALLE4, STAND4, HALLE5, STAND5, HALLE6, STAND6, PREMIUM , ARTICLEID , AID  FROM aussteller WHERE AUSSTELLER.PREMIUM = 1 ";
    }

    /**
     * Lists exhibitors whose HALLEn columns match the given hall name in any of the six slots,
     * compared without regard to case, with optional name search and premium filter. The name goes
     * first through MesseApplication.prepareHallenfilter and is then escaped. This means the
     * application object must be a MesseApplication, or the cast fails. COLLATE NOCASE makes a
     * search for h3 match a stored H3, for ASCII letters only.
     */
    public Cursor getAusstellerNachHallen(final String pSuchwort, final boolean pNurPremium, String pHallename)
    {
        final MesseApplication messeApp = (MesseApplication) this.myContext.getApplicationContext();
        pHallename = escapeSql(messeApp.prepareHallenfilter(pHallename));

        String AussteleerQuery = "SELECT distinct aussteller._id, NAME1, HALLE1, STAND1, HALLE2, STAND2, HALLE3, STAND3, HALLE4, STAND4, HALLE5, STAND5, HALLE6, STAND6, PREMIUM , ARTICLEID  FROM aussteller WHERE ";

        if (!pSuchwort.isEmpty())
        {
            AussteleerQuery = AussteleerQuery + getQueryFilter(pSuchwort) + " and ";
        }

        if (pNurPremium == true)
        {
            AussteleerQuery += " AUSSTELLER.PREMIUM = 1 and ";
        }

        // The six hall tests share one pair of parentheses so their ORs stay under the preceding
        // ands.
        AussteleerQuery += "(";

        AussteleerQuery = AussteleerQuery + "( " + C_AUSSTELLER_HALLE1 + " = '" + pHallename + "' COLLATE NOCASE) ";
        AussteleerQuery = AussteleerQuery + " OR ( " + C_AUSSTELLER_HALLE2 + " = '" + pHallename + "' COLLATE NOCASE) ";
        AussteleerQuery = AussteleerQuery + " OR ( " + C_AUSSTELLER_HALLE3 + " = '" + pHallename + "' COLLATE NOCASE) ";
        AussteleerQuery = AussteleerQuery + " OR ( " + C_AUSSTELLER_HALLE4 + " = '" + pHallename + "' COLLATE NOCASE) ";
        AussteleerQuery = AussteleerQuery + " OR ( " + C_AUSSTELLER_HALLE5 + " = '" + pHallename + "' COLLATE NOCASE) ";
        AussteleerQuery = AussteleerQuery + " OR ( " + C_AUSSTELLER_HALLE6 + " = '" + pHallename + "' COLLATE NOCASE) ";

        AussteleerQuery += " )";

        AussteleerQuery = AussteleerQuery + " order by aussteller.sortkey";

        final SQLiteDatabase db = this.myDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(AussteleerQuery, null);

        cursor.moveToFirst();

        return cursor;
    }


    /**
     * Builds a bracketed substring search over the three name columns, or the empty string for an
     * empty filter. Quotes in the filter are doubled first, so O'Neil gives (NAME1  like
     * '%O''Neil%' or NAME2  like '%O''Neil%' or NAME3  like '%O''Neil%'). SQLite's LIKE ignores
     * ASCII case, and a % or _ in the filter acts as a wildcard.
     */
    private static String getQueryFilter(String filter)
    {
        String AussteleerQuery = "";
        if (!filter.isEmpty())
        {
            filter = escapeSql(filter);
            AussteleerQuery = AussteleerQuery + "(" + C_AUSSTELLER_NAME1 + "  like '%" + filter + "%'";
            AussteleerQuery = AussteleerQuery + " or ";
            AussteleerQuery = AussteleerQuery + C_AUSSTELLER_NAME2 + "  like '%" + filter + "%'";
            AussteleerQuery = AussteleerQuery + " or ";
            AussteleerQuery = AussteleerQuery + C_AUSSTELLER_NAME3 + "  like '%" + filter + "%'";
            AussteleerQuery = AussteleerQuery + ")";
        }
        return AussteleerQuery;
    }

    // Doubles single quotes so the value can be placed inside an SQL string literal
    private static String escapeSql(String value)
    {
        // A null value is passed through as null.
        return value == null ? null : value.replace("'", "''");
    }
}
