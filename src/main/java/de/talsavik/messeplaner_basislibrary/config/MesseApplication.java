/*
 * Provides process-wide static state for the Android app: the application context, a lazily built
 * AppData and a lazily built MesseAppConfig. onCreate stores the context, then runs the initConfig
 * hook, then fills the favorites watchlist on first launch. getHallenIntent picks the hall plan
 * screen from the configured format. Several public methods return plain defaults, such as the
 * hall filter, the hall key, the start activity and a logo ID of 0, which a subclass can override.
 */
package de.talsavik.messeplaner_basislibrary.config;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import de.talsavik.messeplaner_basislibrary.DB.AppData;
import de.talsavik.messeplaner_basislibrary.MainActivity;
import de.talsavik.messeplaner_basislibrary.R;
import de.talsavik.messeplaner_basislibrary.hallenplaene.HallenuebersichtActivity;
import de.talsavik.messeplaner_basislibrary.hallenplaene.geojson.GeoJsonActivity;
import de.talsavik.messeplaner_basislibrary.hallenplaene.html.HtmlHallenplanActivity;
import de.talsavik.messeplaner_basislibrary.hallenplaene.kml.KmlHallenplanActivity2;
import de.talsavik.messeplaner_basislibrary.update.HallenUpdateManager;
import de.talsavik.messeplaner_basislibrary.update.UpdateInfo;

/**
 * Application, welche Konfiguration und App-Daten bereitstellt
 *
 */
public class MesseApplication extends Application {
    /**
     * All three are static and shared across the process. mContext is null until onCreate runs,
     * and the other two are null until their getters first run.
     */
    private static Context mContext;
    private static AppData appData;
    private static MesseAppConfig MesseAppConfigData;

    public static Context getContext() {
        return mContext;
    }

    /**
     * Creates the config on first call and returns that same instance afterwards.
     */
    public static MesseAppConfig getConfigData(){
        if(MesseAppConfigData==null){
            MesseAppConfigData =new MesseAppConfig();
        }
        return MesseAppConfigData;
    }

    public static AppData getAppData() {
        if(appData==null){
            // Passes whatever mContext holds at that moment, which is null if called before
            // onCreate.
            appData =new AppData(mContext);
        }
        return appData;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The context is stored first so that config code and getAppData see it. initConfig runs
        // before the watchlist step because initWatchlist reads the sponsor and creator IDs from
        // the config. With the defaults both IDs are empty, so nothing is stored.
        mContext = getApplicationContext();
        initConfig();
        checkAndCreateWatchlist();
    }

    protected void initConfig() {

    }

    public String getUpdatePath() {
        // Ends with a slash so callers can append a file name directly.
        return getFilesDir().getPath() + "/update/";
    }

    /**
     * Nur beim ersten Start wird die Watchlist initialisiert
     */
    private void checkAndCreateWatchlist() {
        // The flag is set to the result of commit, so a failed write stores false and seeding is
        // tried again on the next launch.
        SharedPreferences sharedpreferences = getSharedPreferences("allgemein", MODE_PRIVATE);
        boolean init = sharedpreferences.getBoolean("initWatchlist", false);

        if (!init) {
            init = initWatchlist();
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putBoolean("initWatchlist", init);
            editor.apply();
        }
    }

    /**
     * Beim ersten Start der App wird die Watchlist einmalig mit 2 Ausstellern vorbelegt
     *
     * @return ob erfolgreich
     */
    private boolean initWatchlist() {
        // Each ID is stored as both key and value. If the sponsor and the creator have the same
        // ID, one entry results. A null or empty ID is skipped.
        SharedPreferences settings = this.getSharedPreferences(AppConstants.SHARED_PREFERENCES_FAVORITEN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        String hauptsponsorId = MesseApplication.getConfigData().getAppHauptsponsorAusstellerID();

        //Hauptspsonsor
        if (hauptsponsorId!=null && !hauptsponsorId.isEmpty()) {
            editor.putString(hauptsponsorId, hauptsponsorId);
        }
        String appErstellerId = MesseApplication.getConfigData().getAppErstellerAusstellerID();
        //App-Ersteller
        if (appErstellerId!=null && !appErstellerId.isEmpty() ) {
            editor.putString(appErstellerId, appErstellerId);
        }

        // commit writes synchronously and returns whether it succeeded, which becomes the init
        // flag in checkAndCreateWatchlist.
        return editor.commit();
    }

    /**
     * @return eine UpdateInfo
     */
    public UpdateInfo getUpdateInfo() {
        return new UpdateInfo();
    }


    public Intent getHallenIntent(Context context) {
        // If the manager reports an active hall plan, the format picks the activity; for example,
        // geojson opens GeoJsonActivity. Any other format goes through HallenuebersichtIntent.
        // When inactive, HallenuebersichtActivity is built directly, so overriding
        // HallenuebersichtIntent affects only the active case with an unknown format.
        HallenUpdateManager manager = new HallenUpdateManager(context);
        //Activity passend zum konfigurierten Hallenplan-Format
        if (manager.isHallenplanActive()) {
            String hallenplanFormat = getConfigData().getHallenplanFormat();
            // Calling equals on the constant means a null format matches nothing instead of
            // throwing.
            if (AppConstants.HALLENPLAN_FORMAT_KML.equals(hallenplanFormat)) {
                return new Intent(context, KmlHallenplanActivity2.class);
            } else if (AppConstants.HALLENPLAN_FORMAT_GEOJSON.equals(hallenplanFormat)) {
                return new Intent(context, GeoJsonActivity.class);
            }else if (AppConstants.HALLENPLAN_FORMAT_HTML.equals(hallenplanFormat)) {
                return new Intent(context, HtmlHallenplanActivity.class);
            }
            return HallenuebersichtIntent(context);

        }

        Intent intent = new Intent(context, HallenuebersichtActivity.class);
        return intent;
    }

    public Intent HallenuebersichtIntent (Context context){
        return new Intent(context, HallenuebersichtActivity.class);
    }

    @SuppressWarnings("rawtypes")
    public Class getStartseitenActivity() {
        return MainActivity.class;
    }

    //wenn nötig, in Applikation überschreiben!
    public String prepareHallenfilter(String hallenName) {
        return hallenName;
    }

    public String prepareHallenStringDoppelpunkt(String halle) {
        // Joins the localized prefix resource with the hall; for hall 5 it returns the resource
        // text followed by 5.
        return  getString(R.string.halle_doppelpunkt)+halle;
    }

    public String prepareHallenStringDoppelLeerzeichen(String halle) {
        return getString(R.string.halle_leerzeichen)  + halle;
    }

    public String getFileproviderAsString() {
        return "de.talsavik.messeplaner_basislibrary.fileprovider";

    }

    //liefere den Hallenkey für die Datenbank
    public String getHallenplanKey(String key, String identifier) {
        // Returns key unchanged and ignores identifier; a subclass can override this to build a
        // different database key.
        return key;
    }

    /**
     * Liefere die ResourceId für das Messe-Logo
     * @return ResourceId
     */
    public int getMesseLogo(){
        // 0 is the value Android uses for no resource, so this default names no logo.
        return 0;
    }
}
