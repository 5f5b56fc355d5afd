/*
 * Holds the compile-time constants shared across the library. They cover debug switches,
 * SharedPreferences file names, Intent extra keys, asset paths and banner identifiers. They also
 * cover command and parameter names, GeoJSON property names, hall plan format tags and JSON field
 * names. Every member is a static final primitive or String set from a constant expression, so
 * Java copies each value into the classes that use it at compile time. After changing a value,
 * every class that refers to it must be recompiled.
 */
package de.talsavik.messeplaner_basislibrary.config;

/**
 * Ein Objekt, um verschiedene Konstanten zu definieren
 */


public class AppConstants {

    /**
     * These flags are constant expressions, so the compiler can drop code guarded by an if on them
     * while they are false.
     */
    public static final boolean DEBUG_MODE = false;

    public static final boolean DEBUG_LOG = false;
    public static final boolean DEBUG_STRICT_MODE = false;
    public static final boolean DEBUG_FTP_DOWNLOAD = false;

    /**
     * Names of SharedPreferences files. MesseApplication.initWatchlist writes into the favorites
     * file, storing each exhibitor ID as both key and value.
     */
    public static final String SHARED_PREFERENCES_FAVORITEN = "favoriten";
    public static final String SHARED_PREFERENCES_SETTINGS = "SETTINGS";
    public static final String SHARED_PREFERENCES_NOTIZ = "notiz";
    public static final String KEY_UEBERSICHT = "hallenuebersicht";

    /**
     * hallenkey and EXTRAS_HALLENKEY hold the same string, so an extra stored under one name is
     * read back under the other. Extra keys are matched by exact, case-sensitive string.
     */
    public static final String hallenkey = "hallenkey";
    public static final String hallenname = "Hallenname";
    public static final String EXTRAS_HALLENKEY = "hallenkey";
    public static final String EXTRAS_HALLENFILTER = "HALLENFILTER";
    public static final String EXTRAS_HALLNAME = "hallName";
    public static final String EXTRAS_STANDNAME = "standName";
    public static final String EXTRAS_PRODUKTGRUPPENID ="ProduktgruppenID";

    /**
     * ASSET_HTML_PATH is built by concatenation, so it is the asset URL prefix followed by html/.
     * HTML_PATH is the same folder as a relative path without the URL prefix.
     */
    public static final String ASSET_PATH = "file:///android_asset/";
    public static final String ASSET_HTML_PATH = ASSET_PATH + "html/";
    public static final String HTML_PATH = "html/";

    public static final String HTML_BREAK = "<br>";

    //Locale
    public static final String LOCALE_DE = "de";
    public static final String LOCALE_EN = "en";

    //wichtig für Aussteller-Detailseiten
    public static final String EXTRAS_AUSSTELLER_ID = "ausstellerID";

    //Kamera
    public static final int REQUEST_IMAGE_CAPTURE = 1;

    //Anzeige der PremiumGrafiken
    public static final boolean showPremiumLogos = true;
    /**
     * Base names of the premium graphics without a file extension, so callers must append the
     * extension before looking a file up.
     */
    public static final String PREMIUM_LOGO_WITHOUT_EXTENSION = "logo";
    public static final String PREMIUM_KOPFGRAFIK_WITHOUT_EXTENSION = "header";
    public static final String PREMIUM_HINTERGRUNDGRAFIK_WITHOUT_EXTENSION = "background";




    //Banner IDs
    public static final String BANNER_TARGET_STARTPAGE = "startpage_banner";  //Startpage-Banner
    /**
     * The banner identifiers are distinct strings; BANNER_TARGET_STARTPAGE and BANNER_STARTPAGE
     * differ, so they are not interchangeable.
     */
    public static final String BANNER_STARTPAGE = "startseite";
    public static final String BANNER_AUSSTELLER = "aussteller";
    public static final String BANNER_PROGRAMM_UND_NEWS = "programm_und_news";
    public static final String BANNER_INFORMATIONEN = "informationen";
    public static final String BANNER_HALLENPLAENE = "hallenplaene";
    public static final String BANNER_MEINE_MESSE = "meine_messe";
    public static final String BANNER_PRODUKTGRUPPE = "produktgruppe";

    //Seiten, auf welchen Banner angezeigt werden sollen
    public enum BannerPages{STARTSEITE,AUSSTELLER,PROGRAMm_UND_NEWS,HALLENPLAENE, MEINE_MESSE,INFORMATIONEN,OFF_CANVAS }

    //Stellenmarkt
    public static final String EXTRAS_STELLENMARKT_URL = "Stellenmarkt_Url";

    /**
     * Extra keys for passing one job entry between screens: its id, job name, category name and
     * detail data.
     */
    public static final String EXTRAS_STELLENMARKT_ID = "Stellenmarkt_Id";
    public static final String EXTRAS_STELLENMARKT_JOBNAME = "Stellenmarkt_Jobname";
    public static final String EXTRAS_STELLENMARKT_RUBRIKENNAME = "Stellenmarkt_Rubrikenname";
    public static final String EXTRAS_STELLENMARKT_DETAILDATA = "Stellenmarkt_Detaildata";

    //Rahmenprogramm
    public static final String EXTRAS_PROGRAMM_URL = "PROGRAMM_URL";
    /**
     * Extra keys for an entry of the supporting programme, alongside the URL key above.
     */
    public static final String EXTRAS_PROGRAMM_TITEL = "PROGRAMM_TITEL";
    public static final String EXTRAS_PROGRAMM_CONTENT = "PROGRAMM_CONTENT";

    //Info
    public static final String EXTRAS_INFO_TITEL = "INFO_TITEL";
    /**
     * Extra keys for an info page: its title and its content.
     */
    public static final String EXTRAS_INFO_CONTENT = "INFO_CONTENT";

    //News
    public static final String EXTRAS_FEED_TITLE = "FEED_TITLE";
    /**
     * Extra keys for a news feed item: its publication date and body, alongside the title key
     * above.
     */
    public static final String EXTRAS_FEED_PUBDATE = "FEED_PUBDATE";
    public static final String EXTRAS_FEED_BODY = "FEED_BODY";
//IMAGE
    //bei Bild aufruf
    public static final String EXTRAS_FILENAME = "FILENAME";
    /**
     * EXTRAS_FILENAME has the same value as FOTONOTIZ_PARAM_FILENAME, so either constant addresses
     * the same key.
     */
    public static final String EXTRAS_AUSSTELLERID = "AUSSTELLERID";
    public static final String EXTRAS_AUSSTELLERAID = "AUSSTELLERAID";
    //für feed-Grafiken
    public static final String EXTRAS_DATA = "DATA";

    //Keys für Produktgruppen
    public static final String PRODUKTGRUPPEN_CMD_PRODUCTINDEX ="PRODUCTINDEX";
    /**
     * Command and parameter name for the product group index; the CID parameter goes with the
     * PRODUCTINDEX command.
     */
    public static final String PRODUKTGRUPPEN_PARAM_CID ="CID";
    //Keys für geoJson
    public static final String GEOJSON_FIELD_STAND = "stdnr";
    /**
     * GeoJSON property names. GEOJSON_VALUE_TYPE_DECKE is a value to compare against the type
     * property, not a field name. GEOJSON_GEOMETRY_POLYGON matches the GeoJSON geometry type
     * string.
     */
    public static final String GEOJSON_FIELD_HALL = "hall";
    public static final String GEOJSON_VALUE_TYPE_DECKE = "decke";
    public static final String GEOJSON_FIELD_TYPE = "type";
    public static final String GEOJSON_FIELD_ID = "id";
    public static final String GEOJSON_GEOMETRY_POLYGON = "Polygon";

    //Hallenplan-Formate
    public static final String HALLENPLAN_FORMAT_KML = "kml";
    /**
     * MesseApplication.getHallenIntent compares these tags with equals against the configured
     * format. A value matching none of them, such as the empty default, leads to the hall
     * overview.
     */
    public static final String HALLENPLAN_FORMAT_GEOJSON = "geojson";
    public static final String HALLENPLAN_FORMAT_HTML = "html";
    public static final String HALLENPLAN_CMD_HALLENLINK = "MAP";

    //für HTML-Hallenplannutzung
    public static final String HALLENPLAN_PARAM_HALLE = "HALLE";
    /**
     * Parameter names for the HTML hall plan: hall, stand and id.
     */
    public static final String HALLENPLAN_PARAM_STAND = "STAND";

    public static final String HALLENPLAN_PARAM_ID = "ID";

    //für Aussteller-Dialoge
    public static final String AUSSTELLER_CMD_NOTIZEN ="NOTIZEN";
    /**
     * Commands for the exhibitor dialogs; both take the exhibitor id parameter below.
     */
    public static final String AUSSTELLER_CMD_FAVORITEN ="FAVORITEN";
    public static final String AUSSTELLER_PARAM_AUSSTELLER_ID ="AUSSTELLER_ID";

    //für Fotonotiz
    public static final String FOTONOTIZ_CMD_FOTONOTIZEN ="FOTONOTIZEN";
    /**
     * Commands and parameters for photo notes. PHOTO uses AID and FILENAME, and isFotoNotizActive
     * is fixed to true.
     */
    public static final String FOTONOTIZ_CMD_PHOTO ="PHOTO";
    public static final String FOTONOTIZ_PARAM_AID ="AID";
    public static final String FOTONOTIZ_PARAM_FILENAME ="FILENAME";
    public static final boolean isFotoNotizActive = true;



    //JSON-Felder
    public static final String JSON_ITEM = "item";
    /**
     * Names of JSON fields for news and detail items. Keys are case-sensitive, so IMG_DATA and IMG
     * must stay upper case while the others are lower or camel case.
     */
    public static final String JSON_FIELD_TITLE = "title";
    public static final String JSON_FIELD_DESCRIPTIION = "description";
    public static final String JSON_FIELD_PUBDATE = "pubDate";
    public static final String JSON_FIELD_BODY = "body";
    public static final String JSON_FIELD_LINK = "link";
    public static final String JSON_FIELD_IMGLINK = "imglink";
    public static final String JSON_FIELD_IMGVIEW = "imgview";
    public static final String JSON_FIELD_ENCODED = "encoded";
    public static final String JSON_FIELD_DATE = "date";
    public static final String JSON_FIELD_CONTENT = "content";
    public static final String JSON_FIELD_IMG_DATA = "IMG_DATA";
    public static final String JSON_FIELD_IMG = "IMG";
    public static final String JSON_FIELD_AUSSTELLERID = "ausstellerid";
    public static final String JSON_FIELD_PERSON = "person";
    public static final String JSON_FIELD_PHONE = "phone";
    public static final String JSON_FIELD_EMAIL = "email";
    public static final String JSON_FIELD_ROLE = "role";
    public static final String JSON_FIELD_TOPLINE = "topline";


}
