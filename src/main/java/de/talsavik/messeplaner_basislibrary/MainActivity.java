/*
 * Start screen, built directly on AppCompatActivity rather than on the drawer base. Its buttons
 * each start one section, and it reloads a background image and the "startseite" banner on every
 * resume. On creation it checks at most once per 24 hours whether newer data is available. That
 * check runs on a worker thread: it compares an FTP update counter with the local one, stores both
 * in the SETTINGS preferences and, when the FTP counter is higher, offers to open the update
 * screen from the UI thread.
 */
package de.talsavik.messeplaner_basislibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import de.talsavik.messeplaner_basislibrary.Unsorted.BannerManager;
import de.talsavik.messeplaner_basislibrary.banner.Banner;
import de.talsavik.messeplaner_basislibrary.hallenplaene.HallenlistuebersichtActivity;
import de.talsavik.messeplaner_basislibrary.hallenplaene.HallenuebersichtActivity;
import de.talsavik.messeplaner_basislibrary.informationen.InformationenActivity;
import de.talsavik.messeplaner_basislibrary.stellenmarkt.GruenerStellenmarktActivity;
import de.talsavik.messeplaner_basislibrary.update.FtpManager;
import de.talsavik.messeplaner_basislibrary.update.HallenUpdateManager;
import de.talsavik.messeplaner_basislibrary.update.UpdateActivity;
import de.talsavik.messeplaner_basislibrary.update.UpdateInfo;
import de.talsavik.messeplaner_basislibrary.util.LogUtils;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = LogUtils.makeLogTag(MainActivity.class);


    /**
     * Reference to this activity used by the dialog code posted from the worker thread; it is
     * reassigned in onCreate and onResume.
     */
    private MainActivity myself;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        myself = this;
        askForUpdate();
    }

    private void setDebugMode() {
    }

    @Override
    public void onResume() {
        super.onResume();
        myself = this;

        // Images and banner are set on every resume, not only on creation, so they are refreshed
        // when the user returns to this screen.
        setImages();
        checkBanner();
    }


    public void onClickAussteller(View view) {
        Intent intent = new Intent(this, AusstellerActivity.class);
        startActivity(intent);
    }

    public void onClickProgrammUndNews(View view) {
        Intent intent = new Intent(this, ProgrammUndNewsActivity.class);
        startActivity(intent);
    }


    /**
     * Picks the hall screen the same way as the drawer item in BaseActivity.
     */
    public void onClickHallenplaene(View view) {
        Intent i = null;
        HallenUpdateManager hum = new HallenUpdateManager(this);
        if(hum.isHallenplanActive()) {
            i = new Intent(this, HallenlistuebersichtActivity.class);
        } else {
            i = new Intent(this, HallenuebersichtActivity.class);
        }
        startActivity(i);
    }

    public void onClickMeineMesse(View view) {
        Intent i = new Intent(this, MeineMesseActivity.class);
        startActivity(i);
    }

    public void onClickInformationen(View view) {
        Intent i = new Intent(this, InformationenActivity.class);
        startActivity(i);
    }

    public void onClickGruenerStellenmarkt(View view) {
        Intent i = new Intent(this, GruenerStellenmarktActivity.class);
        startActivity(i);
    }

    private Integer getBannerView() {
        return R.id.imageViewBannerStartseite;
    }

    /**
     * Same banner logic as BaseActivity.checkBanner, but with the fixed view id and target defined
     * in this class.
     */
    private void checkBanner() {
        String screenName = getBannerTarget();
        if (!screenName.isEmpty()) {
            Integer imageViewBanner = getBannerView();
            if (imageViewBanner > 0) {

                ImageView ivBanner = (ImageView) findViewById(imageViewBanner);
                if (ivBanner != null) {
                    BannerManager bm = new BannerManager(this);
                    bm.setBanner(ivBanner, screenName);
                }
            }
        }
    }

    private String getBannerTarget() {
        return "startseite";
    }

    private void askForUpdate() {
        SharedPreferences prefs = getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        // The default 0 makes the first launch always check, because the elapsed time is then the
        // whole current epoch time.
        long myTimeStamp = prefs.getLong("TIMESTAMP", 0);
        long currentMillis = System.currentTimeMillis();
        long timeSinceLastCheck = currentMillis - myTimeStamp;

        // prüfen, ob der Zeitslot für den Check abgelaufen ist.
        if (timeSinceLastCheck > 86400000L) {
            Thread readDataThread = new Thread(new Runnable() {
                public void run() {

                    try {
                        // The network and file reads run on this worker thread, not on the UI
                        // thread.
                        final FtpManager ftpManager = new FtpManager(MainActivity.this );
                        UpdateInfo ftpUpdateInfo = ftpManager.updateinfoFromFtp();
                        UpdateInfo localupdateInfo = ftpManager.updateinfoFromLocal();

                        long currentMillis = System.currentTimeMillis();
                        SharedPreferences prefs = getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // The timestamp and both counters are stored only after both update infos
                        // were read, so a failed read keeps the old timestamp and the check runs
                        // again on the next start.
                        editor.putLong("TIMESTAMP", currentMillis);
                        editor.putInt("localUpdateCounter", localupdateInfo.getUpdateCounter());
                        editor.putInt("ftpUpdateCounter", ftpUpdateInfo.getUpdateCounter());
                        editor.apply();

                        // Only a strictly greater FTP counter counts as newer; equal counters show
                        // no dialog.
                        if (ftpUpdateInfo.getUpdateCounter() > localupdateInfo.getUpdateCounter()) {

                            // Dialogs must be built and shown on the UI thread, hence
                            // runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    AlertDialog.Builder downloadDialog = new AlertDialog.Builder(myself);

                                    SharedPreferences prefs = getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.apply();

                                    downloadDialog.setCancelable(true);

                                    downloadDialog.setTitle(MainActivity.this.getString(R.string.datenupdate_laden));

                                    downloadDialog.setInverseBackgroundForced(true);


                                    downloadDialog.setPositiveButton(MainActivity.this.getString(R.string.ja), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();

                                            // Yes opens the update screen; No just closes the
                                            // dialog, and the stored timestamp still holds off the
                                            // next check for a day.
                                            myself.startDatenAktualisieren();

                                        }
                                    });


                                    downloadDialog.setNegativeButton(MainActivity.this.getString(R.string.nein), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog dialog = downloadDialog.create();

                                    // The worker can finish after the activity has started
                                    // finishing; showing the dialog then would fail, so it is
                                    // skipped.
                                    if (!isFinishing())
                                        dialog.show();
                                }
                            });

                        }
                    } catch (Exception e) {
                        // ignore all errors
                        e.printStackTrace();
                    }
                }
            });
            readDataThread.start();
        }

    }


    public void onClickBanner(View view) {
        String screenName = getBannerTarget();
        if (!screenName.isEmpty()) {
            Banner banner = new Banner(this, screenName);
            banner.handleClick();
        }
    }

    public void startDatenAktualisieren() {
        Intent intent = new Intent(this, UpdateActivity.class);
        startActivity(intent);
    }

    public void setImages() {
        ImageView dpView = (ImageView) findViewById(R.id.backgroundimage);
        try {
            // Glide loads the bundled start image into the background view; a failure is only
            // logged.
            Glide.with(this).load(R.drawable.musterbild_startseite).into(dpView);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

    }

}
