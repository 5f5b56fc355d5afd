/*
 * Records a logging event for one exhibitor number and item type by sending an HTTP request to a
 * configured log URL. A caller creates an AppLogger with the exhibitor ID and type, then calls
 * log(). log() builds the query URL from the application's config data and hands it to a
 * background AsyncTask. The task opens the connection and reads only the response code. The body
 * and the outcome are ignored.
 */
package de.talsavik.messeplaner_basislibrary.logger;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import de.talsavik.messeplaner_basislibrary.config.MesseApplication;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AppLogger {

    /**
     * Each constant is sent by its name as the TYP parameter, for example TYP=NEWS.
     */
    public enum APPLOGGER_PARAM_TYP {
        PREMIUM, NEWS, CONTACT, INFO, BANNER, DETAIL;
    }

    private final static String TAG = AppLogger.class.getName();

    /**
     * Sent as the HW query parameter to identify the platform.
     */
    private final static String LOGGER_PARAM_HARDWARE = "ANDROID";

    private final String ausstellerID;
    private final APPLOGGER_PARAM_TYP typ;
    private final String aid;

    private final Context myContext;

    public AppLogger(String ausstellerID, APPLOGGER_PARAM_TYP typ, Context context) {
        Log.d(TAG, "AppLogger: AusstellerID: " + ausstellerID + " typ:" + typ + " AID:0");
        this.ausstellerID = ausstellerID;
        this.typ = typ;
        this.aid = "0";
        this.myContext = context;
    }

    public void log() {
        AppLoggerTask appLoggerTask = new AppLoggerTask();
        // A new task is created for every call because an AsyncTask instance can be executed only
        // once. The request runs off the main thread.
        appLoggerTask.execute(getLogUrl());
    }

    private String getLogUrl() {
        // With ausstellerID "42" and typ NEWS, this yields the configured log URL +
        // "?NR=42&HW=ANDROID&TYP=NEWS". The values are appended without URL encoding.
        String url = MesseApplication.getConfigData().getLogUrl() + "?" + "NR=" + ausstellerID + "&HW=" + LOGGER_PARAM_HARDWARE + "&TYP=" + typ;

        Log.d(TAG, "getLogUrl - " + url);
        return url;
    }

    private class AppLoggerTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... urls) {
            try {
                URL url = new URL(urls[0]);
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) url.openConnection();
                    // Reading the response code sends the request and waits for the status line.
                    // The code itself is discarded.
                    conn.getResponseCode();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    e.printStackTrace();
                } finally {
                    conn.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // Always returns 0, whatever the request did.
            return 0;
        }

        protected void onPostExecute(int result) {

        }
    }
}
