/*
 * Shows the state of the app's content update and lets the user search for it, install it or
 * remove it. onCreate loads the local update info and shows it. It then compares the stored
 * server-side info's counter with the local counter to decide whether to offer installation; the
 * search button repeats that comparison in an AsyncTask using info fetched through FtpManager.
 * Installation runs on a plain thread that reports progress through Dmgr_manager_callback, then
 * returns to the UI thread to upgrade the database or, on failure, delete the update and restore
 * the database. The ready flag links the handlers: once it is set, the install button only closes
 * the activity.
 */
package de.talsavik.messeplaner_basislibrary.update;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.talsavik.messeplaner_basislibrary.BaseActivity;
import de.talsavik.messeplaner_basislibrary.DB.DatabaseManager;
import de.talsavik.messeplaner_basislibrary.R;

public class UpdateActivity extends BaseActivity implements Dmgr_manager_callback {

    private static final String TAG = UpdateActivity.class.getName();


    /**
     * Reads the local update.xml and deletes the installed update directory, both for installation
     * failures and for the remove button.
     */
    private UpdateDatamanager updateManager;    // manager um mit daten zu arbeiten
    //FTP
    private FtpManager ftpManager;              // Objekt, das mit dem FTP arbeitet
    /**
     * Replaced by checkForUpdate and by every search, so installation uses whichever server info
     * was loaded last.
     */
    private UpdateInfo ftpUpdateInfo;           // Update Info von FTP (update.xml, downloaded)
    private UpdateInfo localUpdateInfo;         // Die lokale Info von update.xml
    /**
     * False until an install or a removal has started; after that a press on the install button
     * finishes the activity instead of installing.
     */
    private boolean ready;
    /**
     * Written on the install thread and read in the runnable posted to the UI thread; an empty
     * string means handleZipUpdate succeeded.
     */
    private String errormessage = "";

    // Layout-Elemente von content_update.xml
    private ProgressBar progressBarUpdate;
    private TextView txtViewInstallUpdate;
    private Button btnInstallUpdate;
    private TextView txtViewRemoveUpdate;
    private Button btnRemoveUpdate;
    private Button btnSearchUpdate;

    /**
     * Fetches the server update info off the UI thread and shows or hides the install offer,
     * depending on whether its counter is newer than the local one.
     */
    private class DownloadDataTask extends AsyncTask<Void, Void, Boolean> {
        private final ProgressDialog dialog = new ProgressDialog(UpdateActivity.this);
        // can use UI thread here

        protected void onPreExecute() {
            this.dialog.setMessage(getString(R.string.nach_einem_update_wird_gesucht));
            this.dialog.show();

        }

        // automatically done on worker thread (separate from UI thread)
        protected Boolean doInBackground(final Void... args) {
            // Replaces the shared field, so a later install click uses this freshly fetched info.
            ftpUpdateInfo = ftpManager.updateinfoFromFtp();
            // Strictly greater: for example, server counter 20 against local 18 gives true, but
            // equal counters give false, so a reinstall is never offered.
            return ftpUpdateInfo.getUpdateCounter() > localUpdateInfo.getUpdateCounter();
        }

        protected void onPostExecute(final Boolean success) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            // The result is a plain comparison and so never null, which keeps the unboxing here
            // from failing.
            if (success)
                displayFtpUpdateInfo(ftpUpdateInfo);
            else {
                hideFtpUpdateInfo();
            }
        }
    }

    /**
     * Leaves the search button as it is; each caller then makes visible only the views it needs.
     */
    private void hideall() {
        progressBarUpdate.setVisibility(View.GONE);
        txtViewInstallUpdate.setVisibility(View.GONE);
        btnInstallUpdate.setVisibility(View.GONE);
        txtViewRemoveUpdate.setVisibility(View.GONE);
        btnRemoveUpdate.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the view fields that hideall, the callbacks and the display methods use, so it
        // must run before any of them.
        getAllLayoutElements();
        ftpManager = new FtpManager(this);
        updateManager = new UpdateDatamanager(this);
        // Must be loaded before the three calls below, because each of them reads localUpdateInfo.
        localUpdateInfo = updateManager.updateinfoFromLocal();

        displayInstalledUpdateInfo();
        /*
            initialisierte View wird angezeigt (installiert, nicht installiert oder vorhanden)
         */
        isFtpUpdateInstalled();
        // nach Update suchen
        checkForUpdate();
    }

    /**
     * Each click starts a new task; nothing stops two searches from running at the same time.
     */
    public void onSearchUpdateButton(View w) {
        (new DownloadDataTask()).execute();
    }

    public void onInstallUpdateButton(View w) {

        if (ready) {
            // exit, do nothing
            finish();
        } else {
            // Set before the thread starts, so a second click closes the activity instead of
            // starting a second download.
            ready = true;
            // update, then exit
            hideall();
            progressBarUpdate.setVisibility(View.VISIBLE);
            txtViewInstallUpdate.setText(getString(R.string.update_wird_geladen));
            txtViewInstallUpdate.setVisibility(View.VISIBLE);

            // Download + Installation auf neuem Thread ausführen
            final Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Registers this activity so that the unpack loop can report percentage and
                    // byte counts to Dmgr_manager_callback_callback.
                    ftpManager.EventNotifier(UpdateActivity.this); // Download Progress Callback

                    if (ftpManager.handleZipUpdate(ftpUpdateInfo)) {
                        errormessage = "";
                    } else {
                        // Fehler, lösche lokale Daten
                        errormessage = getString(R.string.updatefehler);
                        // Deleting the whole update directory leaves no installed update, so data
                        // lookups fall back to the built-in assets.
                        updateManager.dataManager_removeUpdate(); // lösche lokale Daten => kein Update installiert
                    }

                    // Return to UI,
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideall();
                            // Update-Info anzeigen
                            txtViewRemoveUpdate.setVisibility(View.VISIBLE);
                            if (!errormessage.isEmpty()) {
                                txtViewRemoveUpdate.setText(errormessage);
                            } else {
                                txtViewRemoveUpdate.setText(getString(R.string.update_wurde_installiert));
                                DatabaseManager databaseManager = new DatabaseManager(UpdateActivity.this);
                                // The database is upgraded only after the files are installed; if
                                // the upgrade fails, the files are removed and the database is
                                // restored, which gives the same state as a failed download.
                                if (!databaseManager.upgradeDataBase()) {
                                    // Fehler, lösche lokale Daten und stelle die Datenbank wieder her
                                    txtViewRemoveUpdate.setText(getString(R.string.updatefehler));
                                    updateManager.dataManager_removeUpdate();
                                    databaseManager.restoreDataBase();
                                }
                            }
                            // Button zum schließen der Activity
                            btnInstallUpdate.setVisibility(View.VISIBLE);
                            // With ready already true, the next click on this button finishes the
                            // activity.
                            btnInstallUpdate.setText(R.string.schliessen);
                        }
                    });
                }
            });
            t.start();
        }
    }

    /**
     * Runs entirely on the UI thread: files are deleted first, then the database is restored.
     */
    public void onRemoveUpdateButton(View w) {
        /*
            Evtl. Fehler, wenn update komplett gelöscht wird, während die DB verwendet wird.
            Ggf. DB auf synchron und thread-safe erweitern
         */
        ready = true;
        updateManager.dataManager_removeUpdate();
        // Datenbank wiederherstellen
        DatabaseManager databaseManager = new DatabaseManager(this);
        databaseManager.restoreDataBase();

        hideall();
        // Update-Info anzeigen
        txtViewRemoveUpdate.setVisibility(View.VISIBLE);
        txtViewRemoveUpdate.setText(getString(R.string.update_wurde_entfernt));
        // Button zum schließen der Activity
        btnInstallUpdate.setVisibility(View.VISIBLE);
        btnInstallUpdate.setText(R.string.schliessen);
    }


    @Override
    public void Dmgr_manager_callback_callback(final long progress, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBarUpdate.setProgress((int) progress);
                txtViewInstallUpdate.setText(message);
            }
        });

    }

    /*
        Ausgabe der Update-info von lokalem Update
     */
    private void displayInstalledUpdateInfo() {
        String str;

        // The resource string takes two format arguments, the local counter and the date.
        str = String.format(getBaseContext().getResources().getString(R.string.update_installiert), localUpdateInfo.getUpdateCounter(), localUpdateInfo.getUpdateDate());
        txtViewRemoveUpdate = (TextView) findViewById(R.id.txtViewRemoveUpdate);
        txtViewRemoveUpdate.setText(str);
    }

    /*
        Ausgabe der UpdateInfo wegen neuem Update auf FTP
     */
    private void displayFtpUpdateInfo(UpdateInfo updateInfo) {
        String str;

        // A failure here, such as a format mismatch, is only logged, and the install button then
        // stays as it was.
        try {
            str = String.format(getBaseContext().getResources().getString(R.string.update_verfuegbar), updateInfo.getUpdateCounter(), updateInfo.getUpdateDate());
            btnInstallUpdate = (Button) findViewById(R.id.btnInstallUpdate);
            btnInstallUpdate.setVisibility(View.VISIBLE);
            txtViewInstallUpdate = (TextView) findViewById(R.id.txtViewInstallUpdate);
            txtViewInstallUpdate.setText(str);
        } catch (Exception e) {
            Log.e(TAG, "displayFtpUpdateInfo: " + e.getMessage());
        }

    }

    /*
        Ausgabe, das auf FTP kein Update vorhanden ist (Info-Textfeld)
     */
    private void hideFtpUpdateInfo() {
        String str;

        // Replaces the install text with a "not available" message but does not hide the install
        // button.
        str = getBaseContext().getResources().getString(R.string.update_nicht_vorhanden);
        txtViewInstallUpdate = (TextView) findViewById(R.id.txtViewInstallUpdate);
        txtViewInstallUpdate.setText(str);

    }

    /*
        Das ggf. lokal installierte nicht-initial-Update wird angezeigt
        (Modus-abhaengig werden dann Texte und Buttons angezeigt)
     */
    private void isFtpUpdateInstalled() {
        // localData turns false only after an update file has been parsed, so this prompt appears
        // only for a downloaded update and not for the built-in data.
        if (!localUpdateInfo.isLocalData()) {
            // Button zum Entfernen
            btnRemoveUpdate = (Button) findViewById(R.id.btnRemoveUpdate);
            btnRemoveUpdate.setVisibility(View.VISIBLE);
            txtViewRemoveUpdate = (TextView) findViewById(R.id.txtViewRemoveUpdate);
            txtViewRemoveUpdate.setVisibility(View.VISIBLE);
            // Fixed German text rather than a string resource, built from the local counter and
            // date.
            txtViewRemoveUpdate.setText("Sie haben folgendes Update " + Integer.toString(localUpdateInfo.getUpdateCounter()) + " vom " + localUpdateInfo.getUpdateDate() + " installiert. Wollen Sie dieses Update entfernen?");
        }
    }

    // NICHT BENUTZT
    private void ftpUpdateAvail() {
        // Button zum Installieren
        btnInstallUpdate = (Button) findViewById(R.id.btnInstallUpdate);
        btnInstallUpdate.setVisibility(View.VISIBLE);
        txtViewInstallUpdate = (TextView) findViewById(R.id.txtViewInstallUpdate);
        txtViewInstallUpdate.setVisibility(View.VISIBLE);
        txtViewInstallUpdate.setText("Es liegt ein neues Update " + Integer.toString(ftpUpdateInfo.getUpdateCounter()) + " vom " + ftpUpdateInfo.getUpdateDate() + " vor. Wollen Sie dieses Update installieren?");

    }

    // NICHT BENUTZT
    private void ftpUpdateInstalled() {
        // Button zum Entfernen
        btnRemoveUpdate = (Button) findViewById(R.id.btnRemoveUpdate);
        btnRemoveUpdate.setVisibility(View.VISIBLE);
        txtViewRemoveUpdate = (TextView) findViewById(R.id.txtViewRemoveUpdate);
        txtViewRemoveUpdate.setVisibility(View.VISIBLE);
        txtViewRemoveUpdate.setText("Sie haben folgendes Update " + Integer.toString(localUpdateInfo.getUpdateCounter()) + " vom " + localUpdateInfo.getUpdateDate() + " installiert. Wollen Sie dieses Update entfernen?");
    }

    // NICHT BENUTZT
    private void noUpdateAvailable() {
        // Marks the activity as done, so the install button labelled below only closes it.
        ready = true;
        // nicht vorhanden
        txtViewInstallUpdate = (TextView) findViewById(R.id.txtViewInstallUpdate);
        txtViewInstallUpdate.setVisibility(View.VISIBLE);
        txtViewInstallUpdate.setText(getString(R.string.kein_update_vorhanden));
        // Button zum Schließen
        btnInstallUpdate = (Button) findViewById(R.id.btnInstallUpdate);
        btnInstallUpdate.setVisibility(View.VISIBLE);
        btnInstallUpdate.setText(R.string.schliessen);
    }

    /*
        Alle Elemente werden geholt und in den Klassen-internen Variablen gespeichert
        Der Aufruf sollte in onCreate erfolgen
     */
    private void getAllLayoutElements() {
        // Looks up each view used by this activity in the content_update layout.
        progressBarUpdate = (ProgressBar) findViewById(R.id.update_progressbar2);
        txtViewInstallUpdate = (TextView) findViewById(R.id.txtViewInstallUpdate);
        btnInstallUpdate = (Button) findViewById(R.id.btnInstallUpdate);

        txtViewRemoveUpdate = (TextView) findViewById(R.id.txtViewRemoveUpdate);
        btnRemoveUpdate = (Button) findViewById(R.id.btnRemoveUpdate);

        btnSearchUpdate = (Button) findViewById(R.id.btnSearchUpdate);
    }

    @Override
    protected int getLayoutForViewStub() {
        // Layout whose views getAllLayoutElements looks up.
        return R.layout.content_update;
    }


    /*
        Update nach FTP prüfen
     */
    private void checkForUpdate() {
        boolean update;
        UpdateInfo updateinfo;

        // Reads local_update.xml from the app's files directory; if that file is missing, the
        // application's UpdateInfo is returned unchanged.
        updateinfo = updateManager.getFtpXmlgetUpdateInfo();
        ftpUpdateInfo = updateinfo;
        // Same strict rule as the search task: a newer server counter offers installation, while
        // equal counters show the "not available" text.
        update = updateinfo.getUpdateCounter() > localUpdateInfo.getUpdateCounter();
        if (update) {
            displayFtpUpdateInfo(updateinfo);
        } else {
            hideFtpUpdateInfo();
        }

    }
}
