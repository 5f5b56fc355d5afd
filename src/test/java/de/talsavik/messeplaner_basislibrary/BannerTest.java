/*
 * Tests the ad banners on the app's screens and one hall-list rule, under DemoparkTestRunner,
 * which clears the static configuration before each test. Without an update, every screen listed
 * in the first test shows a banner. An installed update is a set of files under the app's files
 * dir, and its config_android.xml entries can hide a banner, pick among several entries, and
 * decide what a click starts. The banner helper reads the shown bitmap, or null when the view is
 * GONE. The klick helper opens a screen, clicks its banner and returns the recorded intent, or
 * null when nothing was started.
 */
package de.talsavik.messeplaner_basislibrary;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import de.talsavik.demopark.Demopark_MainActivity;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.hallenplaene.Aussteller_nach_HallenActivity;
import de.talsavik.messeplaner_basislibrary.hallenplaene.HallenlistuebersichtActivity;
import de.talsavik.messeplaner_basislibrary.informationen.InformationenActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(DemoparkTestRunner.class)
public class BannerTest {

    private static Demopark_MainActivity startseite() {
        // die Startseite prueft das Update selbst: der FTP-Server ist dieser Rechner
        MesseApplication.getConfigData().setFtpAdresse("127.0.0.1");
        // The FTP address must already be set when setupActivity runs, because the start page's
        // update check happens during that setup.
        return Robolectric.setupActivity(Demopark_MainActivity.class);
    }

    /** Installiert ein Update (update.xml) mit diesen Bannern in seiner config_android.xml */
    private static File update(String banner) throws Exception {
        // No image is written here, so every banner file named in the XML is missing from adbanner
        // unless the test writes it itself, as englischeDateiUndEnglischerLink does.
        File update = new File(RuntimeEnvironment.getApplication().getFilesDir(), "update");
        new File(update, "adbanner").mkdirs();
        Files.write(new File(update, "update.xml").toPath(), "<UPDATE><COUNTER>90</COUNTER></UPDATE>".getBytes(UTF_8));
        // The fragment is inserted without escaping, so callers must pass well-formed XML
        // elements; an empty string yields an empty config element.
        Files.write(new File(update, "config_android.xml").toPath(), ("<config>" + banner + "</config>").getBytes(UTF_8));
        return update;
    }

    /** @return das Bild der Banneransicht, null wenn sie ausgeblendet ist */
    private static Bitmap banner(Activity activity, int id) {
        ImageView view = (ImageView) activity.findViewById(id);
        // A visible view must hold a BitmapDrawable, otherwise the cast throws; INVISIBLE still
        // counts as shown.
        return view.getVisibility() == View.GONE ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Oeffnet den Bildschirm und klickt seinen Banner; @return die gestartete Activity */
    private static Intent klick(Class<? extends Activity> bildschirm, int id) {
        Activity activity = Robolectric.setupActivity(bildschirm);
        activity.findViewById(id).performClick();
        // Robolectric returns null here when the click started no activity, which the
        // produktgruppe case relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void jederBildschirmZeigtSeinenBanner() {
        // Default case with no update installed: each of the five screens shows some bitmap.
        assertNotNull(banner(startseite(), R.id.imageViewBannerStartseite));
        assertNotNull(banner(Robolectric.setupActivity(AusstellerActivity.class), R.id.imageViewBannerAussteller));
        assertNotNull(banner(Robolectric.setupActivity(ProgrammUndNewsActivity.class), R.id.imageViewBannerProgrammUndNews));
        assertNotNull(banner(Robolectric.setupActivity(MeineMesseActivity.class), R.id.imageViewBannerMeineMesse));
        assertNotNull(banner(Robolectric.setupActivity(ProduktgruppenActivity.class), R.id.sf_ProduktgruppeBanner));
    }

    @Test
    public void updateBannerAbgelaufenNochNichtGueltigFehlendOderErsterGueltiger() throws Exception {
        // Each entry hides its banner for a different reason: startseite names a file that is
        // missing, aussteller expired in 2000, and programm_und_news starts in 2100. Meine Messe
        // has no entry at all, which also hides it. Produktgruppe has two entries: the first has
        // expired, so the second, valid from 2000 to 2100, is used.
        update("<startseite><file>fehlt.png</file></startseite>"
                + "<aussteller valid_to=\"01.01.2000 10:00:00\"><file>aussteller.png</file></aussteller>"
                + "<programm_und_news valid_from=\"01.01.2100 10:00:00\"><file>programm_und_news.png</file></programm_und_news>"
                + "<produktgruppe valid_to=\"01.01.2000 10:00:00\"><file>fehlt.png</file></produktgruppe>"
                + "<produktgruppe valid_from=\"01.01.2000 10:00:00\" valid_to=\"01.01.2100 10:00:00\">"
                + "<file>produktgruppe.png</file></produktgruppe>");

        assertNull(banner(startseite(), R.id.imageViewBannerStartseite));
        assertNull(banner(Robolectric.setupActivity(AusstellerActivity.class), R.id.imageViewBannerAussteller));
        assertNull(banner(Robolectric.setupActivity(ProgrammUndNewsActivity.class), R.id.imageViewBannerProgrammUndNews));
        assertNull(banner(Robolectric.setupActivity(MeineMesseActivity.class), R.id.imageViewBannerMeineMesse));
        // der erste gueltige; sein Bild kommt aus den Assets, da das Update keines hat
        assertNotNull(banner(Robolectric.setupActivity(ProduktgruppenActivity.class), R.id.sf_ProduktgruppeBanner));
    }

    @Test
    public void startseitenbannerOeffnetDenHauptsponsorUndProtokolliert() throws Exception {
        // The exhibitor is created with number 4981; the returned id is what the premium screen
        // must receive as AUSSTELLERID.
        long sponsor = TestDaten.aussteller("4981", "Hauptsponsor", "Freigelände", "A-1", "PREMIUM", 1);
        try (TestServer server = new TestServer()) {
            // The log URL is pointed at the local server before the start page exists, so the
            // click's log request reaches it.
            MesseApplication.getConfigData().setLogUrl(server.url("/log"));

            Demopark_MainActivity activity = startseite();
            activity.findViewById(R.id.imageViewBannerStartseite).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(PremiumdetailActivity.class.getName(), intent.getComponent().getClassName());
            // getIntExtra returns an int, which is widened to long for the comparison with the
            // stored id.
            assertEquals(sponsor, intent.getIntExtra("AUSSTELLERID", 0));
            // Passes only once the server has recorded the banner log request carrying the
            // exhibitor number, not the database id.
            TestDaten.warteBis(() -> server.anfragen.contains("/log?NR=4981&HW=ANDROID&TYP=BANNER"));
        }
    }

    @Test
    public void bannerklickAusstellerVorUrlDannActivityDannHinweis() throws Exception {
        long aussteller = TestDaten.aussteller("100", "Beta GmbH", "Freigelände", "A-1");
        // Aussteller has both link_aid and link_url, and the exhibitor link wins. Meine Messe has
        // only a URL and programm_und_news only an activity class. Produktgruppe has no link, so
        // its click starts nothing and shows a toast instead.
        update("<aussteller><file>aussteller.png</file><link_aid>100</link_aid><link_url>http://127.0.0.1/x</link_url></aussteller>"
                + "<meine_messe><file>meine_messe.png</file><link_url>http://127.0.0.1/banner</link_url></meine_messe>"
                + "<programm_und_news><file>programm_und_news.png</file>"
                + "<link_activity>" + InformationenActivity.class.getName() + "</link_activity></programm_und_news>"
                + "<produktgruppe><file>produktgruppe.png</file></produktgruppe>");
        try (TestServer server = new TestServer()) {
            MesseApplication.getConfigData().setLogUrl(server.url("/log"));

            Intent intent = klick(AusstellerActivity.class, R.id.imageViewBannerAussteller);
            assertEquals(AusstellerdetailActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(aussteller, intent.getIntExtra("AUSSTELLERID", 0));
            // The log carries NR=100, the number given to TestDaten, not the id returned for it.
            TestDaten.warteBis(() -> server.anfragen.contains("/log?NR=100&HW=ANDROID&TYP=BANNER"));

            intent = klick(MeineMesseActivity.class, R.id.imageViewBannerMeineMesse);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("http://127.0.0.1/banner", intent.getDataString());

            intent = klick(ProgrammUndNewsActivity.class, R.id.imageViewBannerProgrammUndNews);
            assertEquals(InformationenActivity.class.getName(), intent.getComponent().getClassName());

            assertNull(klick(ProduktgruppenActivity.class, R.id.sf_ProduktgruppeBanner));
            assertEquals("Banner geklickt", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    @Config(qualifiers = "en")
    public void englischeDateiUndEnglischerLink() throws Exception {
        // Aussteller has English variants of both file and link. Meine Messe has an English file
        // but only a German link, which tests the fallback.
        File update = update("<aussteller><file>aussteller.png</file><e_file>aussteller_en.png</e_file>"
                + "<link_url>http://127.0.0.1/de</link_url><e_link_url>http://127.0.0.1/en</e_link_url></aussteller>"
                + "<meine_messe><file>meine_messe.png</file><e_file>aussteller_en.png</e_file>"
                + "<link_url>http://127.0.0.1/de</link_url></meine_messe>");
        // A 64-pixel-wide image is written only under the English file name, so a width of 64
        // proves that e_file was loaded.
        ImageIO.write(new BufferedImage(64, 10, BufferedImage.TYPE_BYTE_GRAY), "png", new File(update, "adbanner/aussteller_en.png"));

        AusstellerActivity activity = Robolectric.setupActivity(AusstellerActivity.class);
        assertEquals(64, banner(activity, R.id.imageViewBannerAussteller).getWidth());
        activity.findViewById(R.id.imageViewBannerAussteller).performClick();
        assertEquals("http://127.0.0.1/en", shadowOf(activity).getNextStartedActivity().getDataString());
        // ohne englischen Link der deutsche
        assertEquals("http://127.0.0.1/de", klick(MeineMesseActivity.class, R.id.imageViewBannerMeineMesse).getDataString());

        // The activity is not recreated; the German link after this change shows that the link is
        // chosen from the default locale at click time.
        Locale.setDefault(Locale.GERMAN);
        activity.findViewById(R.id.imageViewBannerAussteller).performClick();
        assertEquals("http://127.0.0.1/de", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void hallenlistenOhneHallenElementAusDerKonfiguration() {
        List<String> hallen = new ArrayList<>();
        // Expected names come straight from the configuration's hall list, in its order.
        for (Map<String, String> halle : MesseApplication.getConfigData().getHallendataList()) {
            hallen.add(halle.get("Hallenname"));
        }
        assertEquals(hallen, eintraege(Robolectric.setupActivity(HallenlistuebersichtActivity.class), R.id.hallenliste_listview));
        // The exhibitors-by-hall list must match the configured halls without the first entry;
        // subList(1, size) throws if the configuration has no halls.
        assertEquals(hallen.subList(1, hallen.size()),
                eintraege(Robolectric.setupActivity(Aussteller_nach_HallenActivity.class), R.id.aussteller_nach_hallen_listview));
    }

    /**
     * The adapter items are cast to Map<String, String>, which is unchecked; an adapter holding
     * another type throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private static List<String> eintraege(Activity activity, int id) {
        ListView liste = (ListView) activity.findViewById(id);
        List<String> namen = new ArrayList<>();
        for (int i = 0; i < liste.getAdapter().getCount(); i++) {
            namen.add(((Map<String, String>) liste.getAdapter().getItem(i)).get("Hallenname"));
        }
        return namen;
    }
}
