/*
 * Shows the info page of a premium exhibitor, whose AusstellerID comes from
 * AusstellerBasisActivity. On every resume it draws a head image sized to the screen and logs an
 * INFO visit. It also loads an HTML page, filled from the "premium_aussteller.html" template by
 * the base class, into a WebView whose navigation goes through MyInsideWebViewClient. Buttons open
 * NotizActivity for a note, or add the exhibitor to or remove it from the watch list, reporting
 * the outcome with a centred toast. getTemplateNameFotoFunktion gives the base class the template
 * name for its photo function.
 */
package de.talsavik.messeplaner_basislibrary;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import de.talsavik.messeplaner_basislibrary.Unsorted.Aussteller;
import de.talsavik.messeplaner_basislibrary.Unsorted.MyInsideWebViewClient;
import de.talsavik.messeplaner_basislibrary.Unsorted.RessourcenManager;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.customComponents.TopAlignedImageView;
import de.talsavik.messeplaner_basislibrary.logger.AppLogger;

public class Premiumdetail_infoActivity extends AusstellerBasisActivity {


    private final static String TAG = Premiumdetail_infoActivity.class.getName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // The work sits in onResume, not onCreate. Each return to this screen, for example after
        // NotizActivity closes, therefore redraws the head image, logs another INFO visit and
        // reloads the page.
        super.onResume();

        // This Aussteller is used only to supply the AID for the log entry.
        final Aussteller aussteller = new Aussteller(AusstellerID, getBaseContext());

        setPremiumHeadImage();

        new AppLogger(aussteller.AID, AppLogger.APPLOGGER_PARAM_TYP.INFO, this).log();

        final WebView mWebView = (WebView)findViewById(R.id.webView1);
        // The client is set before loadWebView, so links followed from the loaded page already go
        // through it.
        final WebViewClient inside = new MyInsideWebViewClient(this);
        mWebView.setWebViewClient(inside);
        loadWebView(mWebView);
    }


    private void setPremiumHeadImage() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int screenHeight = metrics.heightPixels;
        final int screenWidth = metrics.widthPixels;

        TopAlignedImageView backgroundImage = (TopAlignedImageView) findViewById(R.id.premium_head);
        backgroundImage.setScaleType(ImageView.ScaleType.MATRIX);
        // Passes the exhibitor ID and the screen's pixel size so RessourcenManager can place the
        // head image.
        new RessourcenManager(this).setPremiumHeadImage(backgroundImage, AusstellerID, screenHeight, screenWidth);
    }

    public void onClickNotizhinzufuegen(View view) {
        Intent uebergibID  = new Intent( this, NotizActivity.class);
        // NotizActivity reads this same extra name with a default of 0.
        uebergibID.putExtra("AUSSTELLERID", (int) AusstellerID);
        startActivity(uebergibID );
    }

    public void onClickMerklistehinzufuegen(View view){
        // The boolean result picks the toast. On failure the toast shows the fixed text "Fehler"
        // instead of a string resource.
        if (MesseApplication.getAppData().setzeAusstelleraufMerkliste(AusstellerID)) {
            // show info toast
            Toast toast1 = Toast.makeText(getApplicationContext(),  getString(R.string.aussteller_wurde_hinzugefuegt), Toast.LENGTH_SHORT);
            toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast1.show();

        } else {
            Toast toast1 = Toast.makeText(getApplicationContext(),  "Fehler", Toast.LENGTH_SHORT);
            toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast1.show();
        }
    }

    public void onClickMerklistentfernen(View view) {
        // Uses the same pattern as adding: true gives the "removed" message and false gives
        // "Fehler".
        if (MesseApplication.getAppData().loescheMerklistenEintrag(AusstellerID)) {

            // show info toast
            Toast toast1 = Toast.makeText(getApplicationContext(), getString(R.string.aussteller_wurde_entfernt), Toast.LENGTH_SHORT);
            toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast1.show();

        } else {
            Toast toast1 = Toast.makeText(getApplicationContext(),  "Fehler", Toast.LENGTH_SHORT);
            toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast1.show();
        }
    }

    @Override
    protected int getLayoutForViewStub(){
        return R.layout.content_premiumdetail_info;
    }

    public void loadWebView(WebView mWebView) {
        // The base URL points at the app's html asset folder, so relative references in the filled
        // template resolve against packaged assets. No history URL is passed.
        mWebView.loadDataWithBaseURL("file:///android_asset/html/",
                replaceAusstellerTemplateString("premium_aussteller.html"),
                "text/html", "UTF-8", null);
    }

    @Override
    protected String getTemplateNameFotoFunktion() {
        // The base class uses this name in place of its default photo-note template.
        return "premium_fotonotiz.html";
    }
}
