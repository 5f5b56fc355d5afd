/*
 * Tests the exhibitor detail page, the premium page with its info page, and the photo note flow,
 * all rendered as HTML into a WebView. Each test stores data through TestDaten and
 * MesseApplication, starts the activity with the exhibitor id as an int extra, and reads the last
 * HTML handed to loadDataWithBaseURL from the WebView shadow. Links are followed by calling the
 * page's WebViewClient directly, as the WebView would on a tap, and the next started intent is
 * then checked. A TestServer is started before each test and closed after it, and the app's log
 * URL points at it, so access reports can be observed.
 */
package de.talsavik.messeplaner_basislibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.hallenplaene.HallenuebersichtActivity;
import de.talsavik.messeplaner_basislibrary.hallenplaene.html.HtmlHallenplanActivity;
import de.talsavik.messeplaner_basislibrary.imageviewer.ImageviewerActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(DemoparkTestRunner.class)
public class AusstellerseitenTest {

    /**
     * The pages' base URL. Their hrefs are relative, so a followed link arrives as this prefix
     * plus the href.
     */
    private static final String BASIS = "file:///android_asset/html/";
    /** leeres Platzhalterbild (PNG) fuer Premium-Hintergrund und Fotonotiz */
    private static final String BILD = "src/main/res/drawable/musterbild_startseite.png";

    private TestServer server;

    @Before
    public void protokollAufDiesenRechner() throws Exception {
        // A new server for every test, so the requests that one test waits for come only from that
        // test.
        server = new TestServer();
        MesseApplication.getConfigData().setLogUrl(server.url("/log"));
    }

    @After
    public void serverBeenden() {
        server.close();
    }

    /**
     * The id is put as an int because the asserts below read AUSSTELLERID back with getIntExtra.
     * setup runs the lifecycle through resume.
     */
    private static <T extends Activity> ActivityController<T> starte(Class<T> klasse, long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), klasse).putExtra("AUSSTELLERID", (int) id);
        return Robolectric.buildActivity(klasse, intent).setup();
    }

    private static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.webView1);
    }

    /**
     * Only the latest load is returned, so after a redraw this is the new page.
     */
    private static String seite(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadDataWithBaseURL().data;
    }

    /** folgt einem Link, wie ihn die WebView an ihren WebViewClient gibt; liefert die gestartete Activity */
    private static Intent folge(Activity activity, String url) {
        // The assert requires the client to report the URL as handled. The started intent, or
        // null, is then taken from the activity's shadow.
        assertTrue(url, shadowOf(webView(activity)).getWebViewClient().shouldOverrideUrlLoading(webView(activity), url));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void ausstellerseiteZeigtAdresseHallenProduktgruppenNotizUndMerkliste() {
        // The key-value pairs after hall and stand set the address, contact data, a second hall
        // and the ARTICLEID that links the exhibitor to its product groups.
        long id = TestDaten.aussteller("4711", "Muster GmbH", "Freigelände", "A-1", "NAME2", "Landtechnik",
                "STRASSE", "Feldweg 1", "PLZ", "12345", "ORT", "Hof", "TEL", "0123 45", "FAX", "0123 46",
                "EMAIL", "info@muster.example", "WEB", "www.muster.example", "HALLE2", "Halle Rasen", "STAND2", "R-2",
                "ARTICLEID", 77);
        // A product group row and a link row, joined through article id 77 and RELID 700. The
        // page's link carries the row id returned here.
        long rubrik = TestDaten.zeile("RUBRIKEN", "RELID", 700, "TITLE", "Mähroboter", "E_TITLE", "Robotic mowers");
        TestDaten.zeile("AUSSTELLER_RUBRIKEN_LINK", "AUSSTELLER_ARTICLEID", 77, "RUBRIKEN_ID", 700);
        MesseApplication.getAppData().schreibeNotizZuAussteller((int) id, "Vorführung 14 Uhr");

        AusstellerdetailActivity activity = starte(AusstellerdetailActivity.class, id).get();

        // The title joins NAME1 and NAME2; trim drops the surrounding whitespace.
        assertEquals("Muster GmbH Landtechnik", activity.getTitle().toString().trim());
        assertEquals(BASIS, shadowOf(webView(activity)).getLastLoadDataWithBaseURL().baseUrl);
        String seite = seite(activity);
        // The product group is expected with its E_TITLE text. The hall links carry hall, stand
        // and row id unencoded, with the umlaut as it is.
        String[] erwartet = {"Muster GmbH Landtechnik", "Feldweg 1<br/>12345 Hof<br/>", "Tel.: 0123 45", "Fax: 0123 46",
                "<a href=\"mailto:info@muster.example\">info@muster.example</a>",
                "<a href=\"http://www.muster.example\">www.muster.example</a>",
                "<a href=\"MAP?HALLE=Freigelände&STAND=A-1&ID=" + id + "\">Freigelände Stand: A-1</a>",
                "<a href=\"MAP?HALLE=Halle Rasen&STAND=R-2&ID=" + id + "\">Halle Rasen Stand: R-2</a>",
                "<div><a href=\"PRODUCTINDEX?CID=" + rubrik + "\">Robotic mowers</a></div>",
                "<a href=\"NOTIZEN?AUSSTELLER_ID=" + id + "\">Vorführung 14 Uhr</a>",
                "<a class=\"inactive\" href=\"FAVORITEN?AUSSTELLER_ID=" + id + "\">"};
        // Each fragment is checked on its own, so their order and the markup between them are not
        // fixed.
        for (String teil : erwartet) {
            assertTrue(teil + " fehlt in " + seite, seite.contains(teil));
        }
        // ohne Kamera keine Fotonotiz; leere Hallenplaetze bleiben leere Eintraege, Platzhalter bleiben keine
        assertFalse(seite.contains("FOTONOTIZEN"));
        assertTrue(seite.contains("<div><a href=\"\"> </a></div>"));
        assertFalse(seite, seite.contains("$$"));

        // schon die Seite aus onCreate ist die dieses Ausstellers
        Intent intent = new Intent().putExtra("AUSSTELLERID", (int) id);
        assertTrue(seite(Robolectric.buildActivity(AusstellerdetailActivity.class, intent).create().get()).contains("Feldweg 1"));
    }

    @Test
    public void linksUndButtonsDerAusstellerseite() {
        long id = TestDaten.aussteller("4712", "Link GmbH", "Freigelände", "A-1");
        AusstellerdetailActivity activity = starte(AusstellerdetailActivity.class, id).get();

        // Merkliste umschalten: die Seite wird neu gezeichnet
        assertTrue(seite(activity).contains("class=\"inactive\""));
        // The favourites link starts no activity. It adds the exhibitor to the list and redraws
        // the page, which switches the link class from inactive to active.
        assertNull(folge(activity, BASIS + "FAVORITEN?AUSSTELLER_ID=" + id));
        assertTrue(seite(activity).contains("class=\"active\""));
        assertTrue(MesseApplication.getAppData().istAusstellerAufMerkliste(id));
        // A second follow removes it again and restores the inactive class.
        folge(activity, BASIS + "FAVORITEN?AUSSTELLER_ID=" + id);
        assertTrue(seite(activity).contains("class=\"inactive\""));

        Intent notiz = folge(activity, BASIS + "NOTIZEN?AUSSTELLER_ID=" + id);
        assertEquals(NotizActivity.class.getName(), notiz.getComponent().getClassName());
        assertEquals(id, notiz.getIntExtra("AUSSTELLERID", 0));

        // The CID is passed on as the int extra ProduktgruppenID, here 7.
        Intent produktgruppe = folge(activity, BASIS + "PRODUCTINDEX?CID=7");
        assertEquals(AusstellerlisteActivity.class.getName(), produktgruppe.getComponent().getClassName());
        assertEquals(7, produktgruppe.getIntExtra("ProduktgruppenID", 0));

        // The hall arrives percent-encoded. The plan intent carries the hall key a and the decoded
        // hall name.
        Intent plan = folge(activity, BASIS + "MAP?HALLE=Freigel%C3%A4nde&STAND=A-1&ID=" + id);
        assertEquals(HtmlHallenplanActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals("a", plan.getStringExtra("hallenkey"));
        assertEquals("Freigelände", plan.getStringExtra("hallName"));
        // ohne Stand: die Hallenuebersicht
        assertEquals(HallenuebersichtActivity.class.getName(),
                folge(activity, BASIS + "MAP?HALLE=&STAND=&ID=").getComponent().getClassName());

        // A mailto link opens a send intent with the address in EXTRA_EMAIL, and a web link opens
        // a view intent on the same URL.
        Intent mail = folge(activity, "mailto:info@link.example");
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("info@link.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Intent web = folge(activity, "http://www.link.example");
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.link.example", web.getDataString());

        // die Buttons des Layouts ueber der Seite
        ViewGroup buttons = (ViewGroup) ((ViewGroup) webView(activity).getParent()).getChildAt(0);
        // The button row is the first child of the WebView's parent. Its first button adds the
        // exhibitor to the favourites and its second removes it, and each shows a toast.
        buttons.getChildAt(0).performClick();
        assertEquals(activity.getString(R.string.aussteller_wurde_hinzugefuegt), ShadowToast.getTextOfLatestToast());
        assertTrue(MesseApplication.getAppData().istAusstellerAufMerkliste(id));
        buttons.getChildAt(1).performClick();
        assertEquals(activity.getString(R.string.aussteller_wurde_entfernt), ShadowToast.getTextOfLatestToast());
        assertFalse(MesseApplication.getAppData().istAusstellerAufMerkliste(id));
    }

    @Test
    public void premiumseiteMitHintergrundButtonsUndInfo() throws Exception {
        // Premium settings: news shown, contact hidden, text and background colours, and an HTML
        // body in German and in English.
        long id = TestDaten.aussteller("4713", "Premium AG", "Halle Rasen", "R-1", "NAME2", "Rasentechnik",
                "PREMIUM", 1, "PREMIUM_SETTING_NEWS", 1, "PREMIUM_SETTING_KONTAKT", 0,
                "PREMIUM_MAIN_FONTCOLOR", "#112233", "PREMIUM_MAIN_BGCOLOR", "#ddeeff",
                "PREMIUM_BODY", "<p>Willkommen</p>", "PREMIUM_EBODY", "<p>Welcome</p>");
        // Hintergrundbild aus dem Update-Verzeichnis
        File update = new File(((MesseApplication) RuntimeEnvironment.getApplication()).getUpdatePath());
        // The background is read from premium/<number>/ under the update path, keyed by the
        // exhibitor number 4713 and not by the row id.
        File bild = new File(update, "premium/4713/background.png");
        // Both mkdirs and createNewFile must return true, so the test needs an update directory
        // where neither exists yet.
        assertTrue(bild.getParentFile().mkdirs() && new File(update, "update.xml").createNewFile());
        Files.copy(Paths.get(BILD), bild.toPath());

        PremiumdetailActivity activity = starte(PremiumdetailActivity.class, id).get();

        assertEquals("Premium AG Rasentechnik", activity.getTitle().toString().trim());
        assertNotNull(((ImageView) activity.findViewById(R.id.premium_background)).getDrawable());
        View news = activity.findViewById(R.id.sf_premium_ausstellernews);
        // PREMIUM_SETTING_NEWS 1 shows the news view, and PREMIUM_SETTING_KONTAKT 0 hides the
        // contact view.
        assertEquals(View.VISIBLE, news.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sf_premium_kontakt).getVisibility());

        ((ViewGroup) news.getParent()).getChildAt(0).performClick();
        // The first child of the news view's parent opens the info page with the same id.
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(Premiumdetail_infoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(id, info.getIntExtra("AUSSTELLERID", 0));

        // Info: Premium-Vorlage mit Farben, englischer Text bei "en", sonst der deutsche
        Locale vorher = Locale.getDefault();
        // The default locale is JVM-wide, so it is restored in finally to keep it from leaking
        // into later tests.
        try {
            Locale.setDefault(Locale.ENGLISH);
            // Both pages are built from the same intent, so they differ only by the locale in
            // effect when each is built.
            String seite = seite(Robolectric.buildActivity(Premiumdetail_infoActivity.class, info).setup().get());
            assertTrue(seite, seite.contains("<body style=\"color: #112233; background-color: #ddeeff;\">"));
            assertTrue(seite.contains("<p>Welcome</p>") && seite.contains("Premium AG Rasentechnik"));
            Locale.setDefault(Locale.GERMAN);
            seite = seite(Robolectric.buildActivity(Premiumdetail_infoActivity.class, info).setup().get());
            assertTrue(seite.contains("<p>Willkommen</p>") && !seite.contains("Welcome"));
        } finally {
            Locale.setDefault(vorher);
        }
    }

    @Test
    public void fotonotizMitKameraBildansichtLoeschenUndSchliessen() throws Exception {
        long id = TestDaten.aussteller("4714", "Foto KG", "Freigelände", "B-2");
        // The camera feature and an activity that answers ACTION_IMAGE_CAPTURE in the default
        // category are registered, so the page offers the photo note link.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ComponentName kamera = new ComponentName("com.example.kamera", "com.example.kamera.Kamera");
        pm.addActivityIfNotPresent(kamera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(kamera, filter);

        ActivityController<AusstellerdetailActivity> controller = starte(AusstellerdetailActivity.class, id);
        AusstellerdetailActivity activity = controller.get();
        String link = "FOTONOTIZEN?AUSSTELLER_ID=" + id;
        // The same link must also appear on the info page of this exhibitor.
        assertTrue(seite(activity).contains("<a href=\"" + link + "\">" + activity.getString(R.string.fotonotiz) + "</a>"));
        assertTrue(seite(starte(Premiumdetail_infoActivity.class, id).get()).contains(link));

        // die Kamera bekommt eine Datei aus Pictures/<AID>/ ueber den FileProvider
        Intent aufnahme = folge(activity, BASIS + link);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, aufnahme.getAction());
        Uri ziel = aufnahme.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("de.talsavik.demopark.fileprovider", ziel.getAuthority());
        // The target file name starts with JPEG_, in a folder named by the exhibitor number 4714.
        assertTrue(ziel.getPath(), ziel.getPath().startsWith("/fotonotizen/4714/JPEG_"));
        // The photo is written where the content URI points: the external Pictures directory,
        // folder 4714, same last path segment. REPLACE_EXISTING lets the copy overwrite a file
        // already created there.
        File foto = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "4714/" + ziel.getLastPathSegment());
        Files.copy(Paths.get(BILD), foto.toPath(), StandardCopyOption.REPLACE_EXISTING);

        // zurueck von der Kamera: das Foto steht auf der Seite und oeffnet die Bildansicht
        controller.pause().resume();
        // After pause and resume, the page shows a PHOTO link for the stored image, with an img
        // pointing at its absolute path.
        String fotolink = "PHOTO?AID=4714&FILENAME=" + foto.getName();
        assertTrue(seite(activity).contains("<a href=\"" + fotolink + "\"><img src=\"" + foto.getAbsolutePath() + "\""));
        Intent ansicht = folge(activity, BASIS + fotolink);
        assertEquals(ImageviewerActivity.class.getName(), ansicht.getComponent().getClassName());

        // The close action finishes the viewer and leaves the file in place.
        ImageviewerActivity schliessen = Robolectric.buildActivity(ImageviewerActivity.class, ansicht).setup().get();
        assertNotNull(((ImageView) schliessen.findViewById(R.id.imageView2)).getDrawable());
        ((Toolbar) schliessen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_close_view, 0);
        assertTrue(schliessen.isFinishing() && foto.exists());

        // A second viewer on the same intent. Its delete action finishes it and removes the file.
        ImageviewerActivity loeschen = Robolectric.buildActivity(ImageviewerActivity.class, ansicht).setup().get();
        ((Toolbar) loeschen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_delete_image, 0);
        assertTrue(loeschen.isFinishing());
        assertFalse(foto.exists());
    }

    @Test
    public void premiumseitenMeldenDenZugriff() throws Exception {
        long id = TestDaten.aussteller("4715", "Log AG", "Halle Rasen", "R-3", "PREMIUM", 1);

        starte(PremiumdetailActivity.class, id);
        // The reports arrive asynchronously, so the test waits for the exact request with NR, HW
        // and TYP: the premium page sends TYP=PREMIUM and the info page TYP=INFO.
        TestDaten.warteBis(() -> server.anfragen.contains("/log?NR=4715&HW=ANDROID&TYP=PREMIUM"));
        starte(Premiumdetail_infoActivity.class, id);
        TestDaten.warteBis(() -> server.anfragen.contains("/log?NR=4715&HW=ANDROID&TYP=INFO"));
    }
}
