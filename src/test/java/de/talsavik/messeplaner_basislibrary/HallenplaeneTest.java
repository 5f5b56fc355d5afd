/*
 * Robolectric tests of the hall-plan screens: the hall list and the HTML plan each row opens, how
 * a plan's WebViewClient treats links with a PREFIX query, the site overview with the hall plan
 * switched off and on, the GeoJSON map with its stand polygons and exhibitor card, and the KML
 * screen. The helper schreibe puts files under the app's filesDir "update/" tree, so a test can
 * show that such a file is used in place of the plan from the assets or raw resources. Each test
 * sets values on MesseApplication's shared config data before it builds the activity under test.
 */
package de.talsavik.messeplaner_basislibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.KarteImTest;
import com.google.android.gms.maps.model.FlaecheImTest;
import com.google.android.gms.maps.model.Polygon;

import de.talsavik.demopark.Demopark_MainActivity;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.hallenplaene.HallenlistuebersichtActivity;
import de.talsavik.messeplaner_basislibrary.hallenplaene.HallenuebersichtActivity;
import de.talsavik.messeplaner_basislibrary.hallenplaene.geojson.GeoJsonActivity;
import de.talsavik.messeplaner_basislibrary.hallenplaene.html.HtmlHallenplanActivity;
import de.talsavik.messeplaner_basislibrary.hallenplaene.kml.KmlHallenplanActivity2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(DemoparkTestRunner.class)
public class HallenplaeneTest {

    /**
     * URL prefix of pages loaded from the APK assets; tests cut it off to get the path for
     * AssetManager.open, and prepend it to build link URLs.
     */
    private static final String ASSETS = "file:///android_asset/";

    /** Legt eine Datei unter filesDir ab, z.B. "update/hallenplaene/b.htm" */
    private static String schreibe(String pfad, byte[] inhalt) throws Exception {
        // The path is relative to filesDir, so "update/hallenplaene/b.htm" lands in the tree whose
        // files the assertions below expect the app to load instead of the asset.
        File datei = new File(RuntimeEnvironment.getApplication().getFilesDir(), pfad);
        // Creates missing parent folders such as update/hallenplaene; FileOutputStream does not
        // create them and would throw FileNotFoundException.
        datei.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(datei)) {
            out.write(inhalt);
        }
        return "file://" + datei.getPath();
    }

    private static WebView webView(Activity activity) {
        // The same view id is looked up in both HtmlHallenplanActivity and
        // HallenuebersichtActivity.
        return (WebView) activity.findViewById(R.id.hallenplan_overview_webview);
    }

    private static ListView liste(Activity hallenliste) {
        return (ListView) hallenliste.findViewById(R.id.hallenliste_listview);
    }

    @Test
    public void hallenlisteOeffnetDenPlanJederHalle() throws Exception {
        MesseApplication.getConfigData().setFtpAdresse("127.0.0.1");
        Demopark_MainActivity start = Robolectric.setupActivity(Demopark_MainActivity.class);
        ArrayList<View> knopf = new ArrayList<>();
        // Finds the start screen button by its visible text; get(0) takes the first match and
        // throws if the text is missing.
        start.getWindow().getDecorView().findViewsWithText(knopf, "Hallenpläne", View.FIND_VIEWS_WITH_TEXT);
        knopf.get(0).performClick();
        // oeffne first asserts that the started intent names HallenlistuebersichtActivity, then
        // builds that activity from it.
        HallenlistuebersichtActivity hallenliste = TestDaten.oeffne(HallenlistuebersichtActivity.class,
                shadowOf(start).getNextStartedActivity());

        ListView liste = liste(hallenliste);
        List<String> plaene = new ArrayList<>();
        // For every row: read the hall name from a freshly rendered row, click the row, and check
        // that the opened plan carries that name as its title and loads an asset page that
        // mentions it.
        for (int i = 0; i < liste.getAdapter().getCount(); i++) {
            String name = ((TextView) liste.getAdapter().getView(i, null, liste).findViewById(R.id.txtHallenname))
                    .getText().toString();
            // No row view is needed for the click; position and id are both i.
            liste.performItemClick(null, i, i);
            HtmlHallenplanActivity plan = TestDaten.oeffne(HtmlHallenplanActivity.class,
                    shadowOf(hallenliste).getNextStartedActivity());
            String url = shadowOf(webView(plan)).getLastLoadedUrl();
            assertEquals(name, plan.getTitle().toString());
            // die Seite liegt in den Assets und nennt ihre Halle
            String seite = new Scanner(plan.getAssets().open(url.substring(ASSETS.length())), "UTF-8")
                    .useDelimiter("\\A").next();
            // The delimiter \A makes the Scanner return the whole asset as one token;
            // Html.fromHtml drops the markup, so the name must be in the visible text. The page
            // source is the failure message.
            assertTrue(seite, Html.fromHtml(seite).toString().contains(name));
            plaene.add(name + " " + url.substring(ASSETS.length()));
        }
        // Eleven rows in display order; position 2 is "Gang B", which the update step below relies
        // on.
        assertEquals("[Geländeübersicht hallenplaene/gelaendeplan.htm, Gang A hallenplaene/a.htm, "
                + "Gang B hallenplaene/b.htm, Gang C hallenplaene/c.htm, Gang D hallenplaene/d.htm, "
                + "Gang E hallenplaene/e.htm, Gang F hallenplaene/f.htm, Gang G hallenplaene/g.htm, "
                + "Gang H hallenplaene/h.htm, Ausstellungshalle hallenplaene/ah.htm, "
                + "Rasenkompetenzzelt hallenplaene/rh.htm]", plaene.toString());

        // ein Update ueberlagert den Plan aus den Assets
        String update = schreibe("update/hallenplaene/b.htm", "<h1>Gang B</h1>".getBytes("UTF-8"));
        // Position 2 is Gang B, so this plan should now come from update/hallenplaene/b.htm rather
        // than the asset of the same name.
        liste.performItemClick(null, 2, 2);
        HtmlHallenplanActivity plan = TestDaten.oeffne(HtmlHallenplanActivity.class, shadowOf(hallenliste).getNextStartedActivity());
        assertEquals(update, shadowOf(webView(plan)).getLastLoadedUrl());
    }

    @Test
    public void linksImHallenplan() {
        // The intent from getHallenIntent must name HtmlHallenplanActivity here, as oeffne
        // asserts; the hallenkey extra "a" picks the plan for Gang A.
        Intent intent = ((MesseApplication) RuntimeEnvironment.getApplication()).getHallenIntent(RuntimeEnvironment.getApplication());
        HtmlHallenplanActivity plan = TestDaten.oeffne(HtmlHallenplanActivity.class, intent.putExtra("hallenkey", "a"));
        // Calling shouldOverrideUrlLoading directly stands for the user tapping a link in the
        // page.
        WebViewClient client = shadowOf(webView(plan)).getWebViewClient();

        // gewoehnliche Links, auch ein leerer PREFIX, laedt das WebView selbst
        assertFalse(client.shouldOverrideUrlLoading(webView(plan), ASSETS + "hallenplaene/b.htm"));
        // false means the WebView loads the URL itself; an empty PREFIX value is handled like a
        // URL with no PREFIX at all.
        assertFalse(client.shouldOverrideUrlLoading(webView(plan), ASSETS + "hallenplaene/b.htm?PREFIX="));
        // Neither of the two links above started an activity.
        assertNull(shadowOf(plan).getNextStartedActivity());

        // ein PREFIX-Link oeffnet den Plan zu getHallenplanKey(PREFIX, ""): Demopark bildet nur das
        // zweite Argument ab, der leere Filter ergibt die Gelaendeuebersicht
        assertTrue(client.shouldOverrideUrlLoading(webView(plan), ASSETS + "hallenplaene/a.htm?PREFIX=b"));
        HtmlHallenplanActivity naechster = TestDaten.oeffne(HtmlHallenplanActivity.class, shadowOf(plan).getNextStartedActivity());
        // Both the title and the loaded URL of the newly opened plan show the site overview.
        assertEquals("Geländeübersicht", naechster.getTitle().toString());
        assertEquals(ASSETS + "hallenplaene/gelaendeplan.htm", shadowOf(webView(naechster)).getLastLoadedUrl());
    }

    @Test
    public void gelaendeuebersicht() throws Exception {
        // nicht freigeschaltet: die Navigation fuehrt zur Uebersicht, die nur eine Vorschau ist
        MesseApplication.getConfigData().setHallenplanActive(false);
        // MeineMesseActivity hosts the navigation drawer that the next line drives.
        Activity meineMesse = Robolectric.setupActivity(MeineMesseActivity.class);
        ((NavigationView) meineMesse.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_hallenplaene, 0);
        HallenuebersichtActivity uebersicht = TestDaten.oeffne(HallenuebersichtActivity.class,
                shadowOf(meineMesse).getNextStartedActivity());
        // Even while switched off, the overview loads the asset page and shows the preview toast.
        assertEquals(ASSETS + "hallenplaene/gelaendeplan.htm", shadowOf(webView(uebersicht)).getLastLoadedUrl());
        assertEquals(uebersicht.getString(R.string.hallenplan_overview_preview), ShadowToast.getTextOfLatestToast());

        WebViewClient client = shadowOf(webView(uebersicht)).getWebViewClient();
        // While switched off, the client returns true for every link, so the WebView does not
        // follow it, and only the toast is shown; not even the PREFIX link starts an activity.
        assertTrue(client.shouldOverrideUrlLoading(webView(uebersicht), ASSETS + "hallenplaene/a.htm"));
        assertEquals("Diese Funktion steht noch nicht zur Verfügung!", ShadowToast.getTextOfLatestToast());
        assertTrue(client.shouldOverrideUrlLoading(webView(uebersicht), ASSETS + "hallenplaene/gelaendeplan.htm?PREFIX=a"));
        assertNull(shadowOf(uebersicht).getNextStartedActivity());

        // freigeschaltet, mit Update: die Uebersicht aus dem Update, ein PREFIX-Link oeffnet "halle_" + PREFIX
        MesseApplication.getConfigData().setHallenplanActive(true);
        String update = schreibe("update/hallenplaene/gelaendeplan.htm", "<h1>Gelände</h1>".getBytes("UTF-8"));
        // Clears earlier toasts so the count below sees only toasts from the new activity.
        ShadowToast.reset();
        // Built after the flag change and the update file exist, because the earlier instance had
        // already loaded its page.
        uebersicht = Robolectric.setupActivity(HallenuebersichtActivity.class);
        assertEquals(update, shadowOf(webView(uebersicht)).getLastLoadedUrl());
        // Once switched on, no preview toast is shown.
        assertEquals(0, ShadowToast.shownToastCount());

        client = shadowOf(webView(uebersicht)).getWebViewClient();
        // Worked example: the link update + "?PREFIX=a" must start HtmlHallenplanActivity with
        // hallenkey "halle_a" and hallName "a".
        assertTrue(client.shouldOverrideUrlLoading(webView(uebersicht), update + "?PREFIX=a"));
        Intent intent = shadowOf(uebersicht).getNextStartedActivity();
        assertEquals(HtmlHallenplanActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("halle_a", intent.getStringExtra("hallenkey"));
        assertEquals("a", intent.getStringExtra("hallName"));
    }

    /** Die Fuellfarben der Flaechen auf der Karte, sortiert */
    private static String farben(GoogleMap karte) {
        // Integer.toHexString gives the unsigned form, so the fill 0xff76b729 appears as
        // "ff76b729".
        List<String> farben = new ArrayList<>();
        for (Polygon flaeche : KarteImTest.flaechen(karte)) {
            farben.add(Integer.toHexString(FlaecheImTest.fuellfarbe(flaeche)));
        }
        // Sorted as strings, so the result does not depend on the order in which the map adds its
        // polygons.
        Collections.sort(farben);
        return farben.toString();
    }

    private static Polygon gruen(GoogleMap karte) {
        for (Polygon flaeche : KarteImTest.flaechen(karte)) {
            // Returns the first polygon with this fill, or null if none has it.
            if (FlaecheImTest.fuellfarbe(flaeche) == 0xff76b729) {
                return flaeche;
            }
        }
        return null;
    }

    private static GeoJsonActivity karte(String halle, String stand) {
        // oeffne asserts that this intent names GeoJsonActivity, so getHallenIntent must choose
        // that screen once the format is "geojson".
        Intent intent = ((MesseApplication) RuntimeEnvironment.getApplication()).getHallenIntent(RuntimeEnvironment.getApplication());
        return TestDaten.oeffne(GeoJsonActivity.class, intent.putExtra("hallName", halle).putExtra("standName", stand));
    }

    @Test
    public void geoJsonHallenplan() throws Exception {
        // Set before any intent is built, because karte asks getHallenIntent for the target
        // screen.
        MesseApplication.getConfigData().setHallenplanFormat("geojson");
        // The extra pair PREMIUM 1 follows the default PREMIUM 0 in the column list, and
        // ContentValues.put keeps the last value for a key, so Solo GmbH is stored as premium.
        long solo = TestDaten.aussteller("200", "Solo GmbH", "A", "A-1", "PREMIUM", 1);
        // Two exhibitors share stand A-2, which the click below relies on.
        TestDaten.aussteller("201", "Erste KG", "A", "A-2");
        TestDaten.aussteller("202", "Zweite AG", "A", "A-2");

        // raw/ipm_hallenplan: weisser Hintergrund, die Decke von A, drei Staende, der aus standName gruen
        GeoJsonActivity activity = karte("A", "A-2");
        GoogleMap karte = KarteImTest.karte(activity, R.id.map);
        // Five fills from the plan in raw/, sorted; exactly one is the green of the stand named by
        // standName.
        assertEquals("[16434d57, 80434d57, 80434d57, ff76b729, ffffffff]", farben(karte));
        // ein Stand mit mehreren Ausstellern oeffnet deren Liste
        KarteImTest.klick(karte, gruen(karte));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AusstellerlisteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("A", intent.getStringExtra("hallName"));
        assertEquals("A-2", intent.getStringExtra("standName"));

        // der Plan aus dem Update: von Halle B bleibt nichts
        schreibe("update/update.xml", "<UPDATE><COUNTER>90</COUNTER><DATE>17.06.2019</DATE></UPDATE>".getBytes("UTF-8"));
        // Feature templates filled in by String.format: a ceiling polygon per hall, and a stand
        // polygon with its stand number in stdnr.
        String decke = "{\"type\": \"Feature\", \"properties\": {\"hall\": \"%s\", \"type\": \"decke\"}, "
                + "\"geometry\": {\"type\": \"Polygon\", \"coordinates\": [[[7.0, 51.4], [7.001, 51.4], [7.0, 51.4006], [7.0, 51.4]]]}}";
        String stand = "{\"type\": \"Feature\", \"properties\": {\"hall\": \"%s\", \"type\": \"stand\", \"stdnr\": \"%s\"}, "
                + "\"geometry\": {\"type\": \"Polygon\", \"coordinates\": [[[7.0001, 51.4001], [7.0004, 51.4001], [7.0001, 51.4003], [7.0001, 51.4001]]]}}";
        // The update plan holds a ceiling and a stand for hall A and the same for hall B.
        schreibe("update/hallenplaene/ipm_hallenplan.json", ("{\"type\": \"FeatureCollection\", \"features\": ["
                + String.format(decke, "A") + ", " + String.format(stand, "A", "A-1") + ", "
                + String.format(decke, "B") + ", " + String.format(stand, "B", "B-1") + "]}").getBytes("UTF-8"));
        // A 1x1 PNG placed as the logo of the exhibitor with AID 200, the premium exhibitor Solo
        // GmbH.
        ByteArrayOutputStream logo = new ByteArrayOutputStream();
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, logo);
        schreibe("update/premium/200/logo.png", logo.toByteArray());

        activity = karte("A", "A-1");
        karte = KarteImTest.karte(activity, R.id.map);
        // Only three fills are left, and only hall A's features were written besides B's, so hall
        // B's ceiling and stand are not drawn; stand A-1 is the green one.
        assertEquals("[16434d57, ff76b729, ffffffff]", farben(karte));

        // ein Stand mit einem Aussteller zeigt dessen Karte, mit Logo fuer Premium; sie oeffnet den Aussteller
        KarteImTest.klick(karte, gruen(karte));
        View container = activity.findViewById(R.id.austellerContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("Solo GmbH", ((TextView) activity.findViewById(R.id.ausstellerContainerAusstellername)).getText().toString());
        // The hall line reads "<hall> Stand: <stand>", here "A Stand: A-1".
        assertEquals("A Stand: A-1", ((TextView) activity.findViewById(R.id.ausstellerContainerAusstellerhalle)).getText().toString());
        // The premium logo written above must reach the card as a bitmap.
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ausstellerContainerImage)).getDrawable()).getBitmap());
        container.performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PremiumdetailActivity.class.getName(), intent.getComponent().getClassName());
        // The id of the row inserted for Solo GmbH comes back as an int extra.
        assertEquals(solo, intent.getIntExtra("AUSSTELLERID", 0));

        // ein unlesbarer Plan im Update: der Plan aus raw/
        schreibe("update/hallenplaene/ipm_hallenplan.json", "{\"type\": \"FeatureCollection\", \"features\": [".getBytes("UTF-8"));
        // A truncated JSON file in the update tree is not used: the map shows the same five fills
        // as the plan from raw/ at the start.
        assertEquals("[16434d57, 80434d57, 80434d57, ff76b729, ffffffff]", farben(KarteImTest.karte(karte("A", "A-2"), R.id.map)));
    }

    @Test
    public void kmlHallenplanIstNochNichtUebertragen() {
        // With format "kml", the hall list opens KmlHallenplanActivity2, as oeffne asserts.
        MesseApplication.getConfigData().setHallenplanFormat("kml");
        HallenlistuebersichtActivity hallenliste = Robolectric.setupActivity(HallenlistuebersichtActivity.class);
        liste(hallenliste).performItemClick(null, 1, 1);
        TestDaten.oeffne(KmlHallenplanActivity2.class, shadowOf(hallenliste).getNextStartedActivity());
        assertEquals("KML Hallenplan wurde noch nicht übertragen", ShadowToast.getTextOfLatestToast());
    }
}
