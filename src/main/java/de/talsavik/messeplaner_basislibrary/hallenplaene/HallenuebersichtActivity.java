package de.talsavik.messeplaner_basislibrary.hallenplaene;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import de.talsavik.messeplaner_basislibrary.BaseActivity;
import de.talsavik.messeplaner_basislibrary.R;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.hallenplaene.kml.KmlHallenplanActivity2;
import de.talsavik.messeplaner_basislibrary.update.HallenUpdateManager;

/**
 * Darstellung der Hallenuebersicht im WebView
 *
 */

public class HallenuebersichtActivity extends BaseActivity {

    private static final String TAG = HallenuebersichtActivity.class.getName();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView hallenplanOverviewWebview = (WebView) findViewById(R.id.hallenplan_overview_webview);

        // Together with the wide viewport, the page first opens zoomed out to fit the screen
        // width.
        hallenplanOverviewWebview.getSettings().setLoadWithOverviewMode(true);
        hallenplanOverviewWebview.getSettings().setUseWideViewPort(true);
        hallenplanOverviewWebview.getSettings().setBuiltInZoomControls(true);
        hallenplanOverviewWebview.getSettings().setJavaScriptEnabled(true);

        hallenplanOverviewWebview.setWebViewClient(new InsideWebViewClient());

        HallenUpdateManager hallenUpdateManager = new HallenUpdateManager(this);
        String hallenUebersichtPfad = hallenUpdateManager.getHallenUebersichtFile();


        hallenplanOverviewWebview.loadUrl(hallenUebersichtPfad);

        // Shown when hall plans are not active, so the overview acts only as a preview.
        if (!hallenUpdateManager.isHallenplanActive()) {
            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.hallenplan_overview_preview), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }
    }

    /**
     * Mit Hilfe dieser Methode überprüfen wir, ob es sich beim Aufruf um eine Halle handelt? d.h. wird
     * der KML Hallenplan zur Halle aufgerufen?
     *
     * @param url
     *              Übergebene URL, welche überprüft werden soll
     *
     * @return Boolean ob es sich um eine Halle handelt
     */
    public boolean checkExternerAufruf(String url){

        //Halle übergeben
        Uri uri = Uri.parse(url);
        String halle = uri.getQueryParameter("HALLE");
        boolean erfolgreichAufruf = false;
        // A missing or empty HALLE parameter starts nothing and returns false.
        if (halle != null && !halle.isEmpty()){


            Intent intentKmlhallenplan = new Intent(HallenuebersichtActivity.this,
                    KmlHallenplanActivity2.class);

            intentKmlhallenplan.putExtra("hallName", halle);

            startActivity(intentKmlhallenplan);

            erfolgreichAufruf = true;
        }





        return erfolgreichAufruf;
    }

    /**
     * Liefert für die aktuelle Activityinstanz den zu erzeugenden Activitylayout mit dem ViewStub
     *
     * @return Gibt das Layout für den ViewStub für diese Activity zurück
     */
    @Override
    protected int getLayoutForViewStub() {
        return R.layout.content_hallenplanoverview;
    }

    private class InsideWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The toast appears only for links without a usable PREFIX parameter.
            if (!istHallenplanAufruf(url)) {
                Toast toast = Toast.makeText(getApplicationContext(), "Diese Funktion steht noch nicht zur Verfügung!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
            }

            // Always true, so the WebView never follows a link itself; every click is handled
            // here.
            return true;
        }

        /** Methode findet einen Link in der HTML Datei und liest anschliessend den PREFIX aus
         *der URL. Anhand des PREFIX wird erkannt, dass es sich um einen Hallennamen handelt und
         *der Hallenplan zur Halle aufgerufen wird.
         *
         * @param url
         * 			Die aufgerufene Url
         *
         * @return true, wenn ein Hallenlink gefunden wurde, false wenn kein Hallenlink gefunden wurde
         *
         */
        private boolean istHallenplanAufruf(String url) {
            boolean werteVorhanden = false;

            Uri uri = Uri.parse(url);
            // getQueryParameter throws on opaque URIs such as mailto:. The catch turns that into
            // false, which shows the toast.
            try {
                String prefix = uri.getQueryParameter("PREFIX");

                if (prefix != null && !prefix.isEmpty()) {
                    // nur wenn der Hallenplan aktiviert wurde
                    if (new HallenUpdateManager(HallenuebersichtActivity.this).isHallenplanActive()){

                        Intent intentHallenplan = ((MesseApplication)getApplicationContext()).getHallenIntent(HallenuebersichtActivity.this);

                        // For formats other than "html", the prefix is cleared, giving hallenkey
                        // "halle_" and empty names.
                        if(!"html".equals(MesseApplication.getConfigData().getHallenplanFormat())){
                            prefix = "";
                        }

                        //Hallenplan für gewählte Halle direkt anzeigen
                        intentHallenplan.putExtra("hallenkey", "halle_"+ prefix);
                        intentHallenplan.putExtra("hallName", prefix);
                        intentHallenplan.putExtra("standName", prefix);
                        intentHallenplan.putExtra("ausstellerID", "");

                        startActivity(intentHallenplan);
                    }
                    werteVorhanden = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return werteVorhanden;
        }


    }

}
