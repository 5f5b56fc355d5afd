/*
 * Tests the app's feed screens against local TestServer instances that answer with prepared bytes
 * per path. Before each test the configuration's log, RSS, web and FTP addresses point at a fresh
 * server, and after the test that server is closed. Feeds are built with rss and item. Screens are
 * driven by clicking a button or row with klicke or klickeZeile, then starting the recorded intent
 * with folge. liste waits until the adapter reaches the expected size, and zeilen flattens its
 * rows into one string for assertEquals. Some tests close their second server to check that
 * screens then show cached or stored data.
 */
package de.talsavik.messeplaner_basislibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.talsavik.demopark.Demopark_MainActivity;
import de.talsavik.messeplaner_basislibrary.Unsorted.Aussteller;
import de.talsavik.messeplaner_basislibrary.basisreader.RssDetailActivity;
import de.talsavik.messeplaner_basislibrary.config.MesseAppConfig;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.informationen.InformationendetailActivity;
import de.talsavik.messeplaner_basislibrary.programm.ProgrammdetailActivity;
import de.talsavik.messeplaner_basislibrary.rss.MesseNewsActivity;
import de.talsavik.messeplaner_basislibrary.rss.RssPremiumOverviewActivity;
import de.talsavik.messeplaner_basislibrary.rss.RssPremiumOverviewDetailActivity;
import de.talsavik.messeplaner_basislibrary.stellenmarkt.StellenmarktdetailActivity;
import de.talsavik.messeplaner_basislibrary.stellenmarkt.StellenmarktlisteActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Feeds der App von einem Server auf 127.0.0.1: News, Aussteller-News, Premium-News und -Kontakte,
 * Programm, Informationen und Gruener Stellenmarkt.
 */
@RunWith(DemoparkTestRunner.class)
public class FeedsTest {

    /**
     * Every item gets this same pubDate, which is why each expected row ends in 06.01.2020 10:00.
     */
    private static final String DATUM = "<pubDate>Mon, 06 Jan 2020 10:00:00 +0100</pubDate>";

    /**
     * A new server for each test, closed in stoppeServer, so paths served by one test never reach
     * another.
     */
    private TestServer server;
    private MesseAppConfig config;

    @Before
    public void zeigeAufDiesenRechner() throws Exception {
        server = new TestServer();
        // The runner clears the static configuration before each test, so these setters change
        // only this test's fresh config.
        config = MesseApplication.getConfigData();
        config.setLogUrl(server.url("/log"));
        config.setRssUrl(server.url("/rss"));
        config.setWebUrl(server.url("/web"));
        config.setFtpAdresse("127.0.0.1");
    }

    @After
    public void stoppeServer() throws Exception {
        server.close();
    }

    /** RSS 2.0 in ISO-8859-1 */
    private static byte[] rss(String... items) {
        // Items are concatenated unescaped. The bytes use the same ISO-8859-1 as the declaration,
        // so umlauts such as ä are single bytes that the parser reads back correctly; characters
        // outside Latin-1 would become '?'.
        return ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><rss version=\"2.0\" "
                + "xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel><title>Kanal</title>"
                + String.join("", items) + "</channel></rss>").getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String item(String titel, String text, String inhalt, String weitere) {
        // content:encoded sits in CDATA, so its HTML arrives unparsed; description is plain XML
        // text, so entities such as &lt;b&gt; are decoded by the parser. weitere is appended raw,
        // for extra elements such as ausstellername, link or person.
        return "<item><title>" + titel + "</title><description>" + text + "</description>" + DATUM
                + "<content:encoded><![CDATA[" + inhalt + "]]></content:encoded>" + weitere + "</item>";
    }

    /** klickt den sichtbaren Knopf mit diesem Text */
    private static void klicke(Activity activity, int text) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches case-insensitive substrings, so the loop below keeps only a
        // shown Button whose text is exactly the resource string.
        activity.getWindow().getDecorView().findViewsWithText(views, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (view instanceof Button && view.isShown() && ((Button) view).getText().toString().equals(activity.getString(text))) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("kein Knopf " + activity.getString(text));
    }

    /** startet die Activity, die von zuletzt gestartet hat */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T folge(Activity von) throws Exception {
        // Takes the recorded intent, so a second call sees the next one. This throws if nothing
        // was started or the intent has no component, such as an ACTION_VIEW.
        Intent intent = shadowOf(von).getNextStartedActivity();
        Class<T> klasse = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // The original intent is passed so that the new activity sees its extras; setup runs it
        // through create, start and resume. T comes from the caller's variable type, so a wrong
        // type fails at that assignment.
        return Robolectric.buildActivity(klasse, intent).setup().get();
    }

    private static ListView liste(Activity activity, int id, int anzahl) throws Exception {
        ListView liste = activity.findViewById(id);
        // Feeds load in the background, so this waits until an adapter exists and its count equals
        // anzahl exactly, not merely at least anzahl.
        TestDaten.warteBis(() -> liste.getAdapter() != null && liste.getAdapter().getCount() == anzahl);
        return liste;
    }

    /** Texte der Zeilen, je Zeile die sichtbaren Felder mit " | " */
    private static String zeilen(ListView liste, int... felder) {
        ListAdapter adapter = liste.getAdapter();
        List<String> zeilen = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position,
            // independent of what the ListView shows.
            View zeile = adapter.getView(i, null, liste);
            List<String> texte = new ArrayList<>();
            for (int feld : felder) {
                TextView text = zeile.findViewById(feld);
                // Hidden fields are dropped, but visible empty ones stay. For example, a row with
                // empty title, "Ohne Titel" and the date joins to " | Ohne Titel | 06.01.2020
                // 10:00".
                if (text.getVisibility() == View.VISIBLE) {
                    texte.add(text.getText().toString());
                }
            }
            zeilen.add(String.join(" | ", texte));
        }
        return zeilen.toString();
    }

    private static void klickeZeile(ListView liste, int position) {
        // getChildAt indexes the laid-out children, so the position equals the child index only
        // while the list is scrolled to its top.
        liste.performItemClick(liste.getChildAt(position), position, liste.getAdapter().getItemId(position));
    }

    @Test
    public void messeNewsUndDegaNewsMitArtikelUndZwischenspeicher() throws Exception {
        // ein Artikel ohne Titel bricht den Feed nicht ab
        server.liefere("/dega", rss(item("DEGA-Bericht", "Zahlen zum Markt", "<p>Markt</p>", ""),
                "<item><description>Ohne Titel</description>" + DATUM + "</item>"));
        // The DEGA URLs are set before ProgrammUndNewsActivity is created. The Messe-News URLs are
        // set only later, and the news activity started by the click still picks them up.
        config.setDegaNewsDeutsch(server.url("/dega"));
        config.setDegaNewsEnglisch(server.url("/dega"));
        ProgrammUndNewsActivity programmUndNews = Robolectric.setupActivity(ProgrammUndNewsActivity.class);
        int[] felder = {R.id.rssreader_defaultrowlayout_topline, R.id.rssreader_defaultrowlayout_headline,
                R.id.rssreader_defaultrowlayout_text, R.id.rssreader_defaultrowlayout_bottomline};

        // This second server is closed at the end of the try block, so the MesseNewsActivity
        // opened afterwards can only show cached articles.
        try (TestServer quelle = new TestServer()) {
            quelle.liefere("/news", rss(item("Neuheiten für Mäher", "Akku statt &lt;b&gt;Benzin&lt;/b&gt;", "<p>Der Bericht</p>", ""),
                    item("Anfahrt", "Shuttlebus", "<p>Ab Bahnhof</p>", "")));
            config.setMesseNewsDeutsch(quelle.url("/news"));
            config.setMesseNewsEnglisch(quelle.url("/news"));

            klicke(programmUndNews, R.string.programm_und_news_messe_news);
            Activity news = folge(programmUndNews);
            ListView liste = liste(news, R.id.messenews_listview, 2);
            // The decoded <b> tags in the description do not appear in the row text.
            assertEquals("[Neuheiten für Mäher | Akku statt Benzin | 06.01.2020 10:00, Anfahrt | Shuttlebus | 06.01.2020 10:00]",
                    zeilen(liste, felder));

            // eine Zeile oeffnet den Artikel
            klickeZeile(liste, 0);
            RssDetailActivity artikel = folge(news);
            assertEquals("Neuheiten für Mäher", artikel.getIntent().getStringExtra("FEED_TITLE"));
            assertEquals("06.01.2020 10:00", artikel.getIntent().getStringExtra("FEED_PUBDATE"));
            // FEED_BODY carries the CDATA HTML of content:encoded unchanged.
            assertEquals("<p>Der Bericht</p>", artikel.getIntent().getStringExtra("FEED_BODY"));
            assertEquals("Neuheiten für Mäher", artikel.getTitle().toString());
        }

        // ohne Server: die Artikel aus dem Zwischenspeicher
        ListView offline = liste(Robolectric.setupActivity(MesseNewsActivity.class), R.id.messenews_listview, 2);
        assertEquals("[Neuheiten für Mäher | Akku statt Benzin | 06.01.2020 10:00, Anfahrt | Shuttlebus | 06.01.2020 10:00]",
                zeilen(offline, felder));

        // DEGA is served by the test's own server, which is still open, unlike the closed news
        // server.
        klicke(programmUndNews, R.string.dega_news);
        Activity dega = folge(programmUndNews);
        assertEquals(dega.getString(R.string.dega_news), dega.getTitle().toString());
        // The item without a title still gets a row, with an empty headline; see the join example
        // in zeilen.
        assertEquals("[DEGA-Bericht | Zahlen zum Markt | 06.01.2020 10:00,  | Ohne Titel | 06.01.2020 10:00]",
                zeilen(liste(dega, R.id.messenews_listview, 2), felder));
    }

    private static Drawable bild(ListView liste, int position) {
        // Looks at the laid-out child row, not a freshly built one, because the image is loaded
        // into the row that is on screen.
        return ((ImageView) liste.getChildAt(position).findViewById(R.id.rssreader_defaultrowlayout_image)).getDrawable();
    }

    @Test
    public void bilderDerArtikelInIhrenZeilen() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3x2 PNG, so the checked size proves that this exact image was loaded into the row.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        server.liefere("/bild.png", png.toByteArray());
        server.liefere("/news", rss(item("Mit Bild", "Text", "<img src=\"" + server.url("/bild.png") + "\"><p>Bericht</p>", ""),
                item("Ohne Bild", "Text", "<p>Bericht</p>", "")));
        config.setMesseNewsDeutsch(server.url("/news"));
        config.setMesseNewsEnglisch(server.url("/news"));

        ListView liste = liste(Robolectric.setupActivity(MesseNewsActivity.class), R.id.messenews_listview, 2);
        // The image arrives after the list, so this waits for the drawable before reading its
        // size.
        TestDaten.warteBis(() -> bild(liste, 0) != null);
        BitmapDrawable geladen = (BitmapDrawable) bild(liste, 0);
        assertEquals("3x2", geladen.getBitmap().getWidth() + "x" + geladen.getBitmap().getHeight());
        // An item whose content has no img leaves its row image empty.
        assertNull(bild(liste, 1));
    }

    @Test
    public void ausstellerNewsMitAusstellernameUndWegZurPremiumSeite() throws Exception {
        // Only ACME is created as a premium exhibitor, which decides whether its detail screen
        // offers the premium button.
        long acme = TestDaten.aussteller("4811", "ACME GmbH", "Freigelände", "A-1", "PREMIUM", 1);
        TestDaten.aussteller("4812", "Beta KG", "Freigelände", "B-2");
        server.liefere("/rss", rss(
                item("Neuer Mäher", "Leise", "<p>Vorgestellt</p>", "<ausstellername>ACME GmbH</ausstellername><ausstellerid>4811</ausstellerid>"),
                item("Messeangebot", "Rabatt", "<p>Zehn Prozent</p>", "<ausstellername>Beta KG</ausstellername><ausstellerid>4812</ausstellerid>")));

        ProgrammUndNewsActivity programmUndNews = Robolectric.setupActivity(ProgrammUndNewsActivity.class);
        klicke(programmUndNews, R.string.aussteller_news_button);
        // The button on the Programm & News screen starts the same overview; only the intent is
        // checked here, and the overview is then opened from the exhibitor menu.
        assertEquals(RssPremiumOverviewActivity.class.getName(),
                shadowOf(programmUndNews).getNextStartedActivity().getComponent().getClassName());

        AusstellerActivity ausstellerMenue = Robolectric.setupActivity(AusstellerActivity.class);
        klicke(ausstellerMenue, R.string.aussteller_news_button);
        Activity uebersicht = folge(ausstellerMenue);
        ListView liste = liste(uebersicht, R.id.premium_overview_listview, 2);
        // Only the prefix up to LANGUAGE= is checked, since the language value is not fixed; the
        // recorded requests serve as the failure message.
        assertTrue(server.anfragen.toString(), server.anfragen.stream().anyMatch(
                a -> a.startsWith("/rss?CMD=MELDUNGEN_KOMPLETT&CONTENT=ON&UMLAUTDECODE=OFF&LANGUAGE=")));
        // The topline shows the exhibitor name taken from the item's ausstellername.
        assertEquals("[ACME GmbH | Neuer Mäher, Beta KG | Messeangebot]",
                zeilen(liste, R.id.rssreader_defaultrowlayout_topline, R.id.rssreader_defaultrowlayout_headline));

        // Premium-Aussteller: die Meldung mit Knopf zur Premium-Seite
        klickeZeile(liste, 0);
        RssPremiumOverviewDetailActivity detail = folge(uebersicht);
        assertEquals("4811", detail.getIntent().getStringExtra("AUSSTELLERAID"));
        // The WebView gets the name as h5 and the title as h3, with ä written as &auml;, followed
        // by the content HTML.
        assertEquals("<h5>ACME GmbH</h5><h3>Neuer M&auml;her</h3><p>Vorgestellt</p>",
                shadowOf((WebView) detail.findViewById(R.id.rssreader_premium_overview_detail_webview)).getLastLoadDataWithBaseURL().data);
        assertEquals(new Aussteller(acme, detail).getName(), detail.getTitle().toString());
        klicke(detail, R.string.weitere_ausstellerinfos);
        Intent premium = shadowOf(detail).getNextStartedActivity();
        assertEquals(PremiumdetailActivity.class.getName(), premium.getComponent().getClassName());
        // The premium screen receives the database id as an int extra, not the exhibitor number.
        assertEquals(acme, premium.getIntExtra("AUSSTELLERID", 0));

        // kein Premium-Aussteller: kein Knopf
        klickeZeile(liste, 1);
        // For the exhibitor that is not premium, the button stays in the layout but is INVISIBLE,
        // not GONE.
        assertEquals(View.INVISIBLE, folge(uebersicht).findViewById(R.id.rssreader_premium_overview_detail_button).getVisibility());
    }

    @Test
    public void premiumNewsUndKontakteMitKontextmenue() throws Exception {
        // The premium exhibitor has the news and contact settings switched on; its number 4711
        // appears as KNR in the requests below.
        long acme = TestDaten.aussteller("4711", "ACME GmbH", "Freigelände", "A-1", "PREMIUM", 1,
                "PREMIUM_SETTING_NEWS", 1, "PREMIUM_SETTING_KONTAKT", 1);
        // The device reports telephony before the contact screen is opened, and the menu checked
        // below then has four entries for a contact with both phone and e-mail.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // Cast to int because the screen reads AUSSTELLERID with getIntExtra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PremiumdetailActivity.class).putExtra("AUSSTELLERID", (int) acme);
        PremiumdetailActivity premium = Robolectric.buildActivity(PremiumdetailActivity.class, intent).setup().get();

        server.liefere("/rss", rss(item("Hausmesse", "Im Mai", "<p>Programm</p>", "")));
        klicke(premium, R.string.premium_news);
        Activity news = folge(premium);
        // The news screen takes over the title of the premium screen it was opened from.
        assertEquals(premium.getTitle(), news.getTitle());
        assertEquals("[Hausmesse]", zeilen(liste(news, R.id.premium_news_listview, 1), R.id.rssreader_defaultrowlayout_headline));
        // Checked up to LANGUAGE= so that the language value does not matter.
        assertTrue(server.anfragen.toString(), server.anfragen.stream().anyMatch(
                a -> a.startsWith("/rss?KNR=4711&CMD=MELDUNGEN&CONTENT=ON&LANGUAGE=")));

        // The same path now answers with person items. Carl has no phone, and Eva has only a name.
        server.liefere("/rss", rss(
                item("Anna Berg", "", "", "<person>Anna Berg</person><role>Vertrieb</role><phone>+49 30 123</phone><email>anna@acme.example</email>"),
                item("Carl Dorn", "", "", "<person>Carl Dorn</person><role>Presse</role><email>carl@acme.example</email>"),
                item("Eva Empfang", "", "", "<person>Eva Empfang</person>")));
        klicke(premium, R.string.premium_kontakt);
        Activity kontakte = folge(premium);
        assertTrue(server.anfragen.contains("/rss?KNR=4711&CMD=PERSONEN&CONTENT=ON"));
        ListView liste = liste(kontakte, R.id.premium_contact_listview, 3);
        // Fields a contact lacks are hidden and so missing from its row; Eva's row is just her
        // name.
        assertEquals("[Anna Berg | Vertrieb | +49 30 123 | anna@acme.example, Carl Dorn | Presse | carl@acme.example, Eva Empfang]",
                zeilen(liste, R.id.rssreader_contact_name, R.id.rssreader_contact_funktion, R.id.rssreader_contact_telefon,
                        R.id.rssreader_contact_email));

        // jeder Eintrag des Kontextmenues startet seinen Intent
        List<String> aktionen = new ArrayList<>();
        // Each pass clicks row 0 again for a new menu, then picks entry 0 to 3 in turn and records
        // the action plus the URI scheme, or an empty scheme when there is no data.
        for (int eintrag = 0; eintrag < 4; eintrag++) {
            klickeZeile(liste, 0);
            assertEquals(4, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getAdapter().getCount());
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(eintrag);
            Intent gestartet = shadowOf(kontakte).getNextStartedActivity();
            aktionen.add(gestartet.getAction() + " " + (gestartet.getData() == null ? "" : gestartet.getData().getScheme()));
            if (Intent.ACTION_CHOOSER.equals(gestartet.getAction())) {
                // The mail chooser wraps the actual mail intent, whose EXTRA_EMAIL holds the
                // single address.
                Intent mail = gestartet.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals("[anna@acme.example]", Arrays.toString(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
            } else if (Intent.ACTION_INSERT.equals(gestartet.getAction())) {
                assertEquals("Anna Berg +49 30 123 anna@acme.example", gestartet.getStringExtra(ContactsContract.Intents.Insert.NAME)
                        + " " + gestartet.getStringExtra(ContactsContract.Intents.Insert.PHONE)
                        + " " + gestartet.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
            }
        }
        assertEquals("[android.intent.action.DIAL tel, android.intent.action.VIEW sms, android.intent.action.CHOOSER , "
                + "android.intent.action.INSERT ]", aktionen.toString());
        // mit Erlaubnis ruft der Eintrag direkt an
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        klickeZeile(liste, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Intent.ACTION_CALL, shadowOf(kontakte).getNextStartedActivity().getAction());

        // nur E-Mail: Mail und Kontakt; weder Telefon noch E-Mail: kein Menue
        klickeZeile(liste, 1);
        AlertDialog menue = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("[" + kontakte.getString(R.string.rsscontact_menu_email) + ", "
                + kontakte.getString(R.string.rsscontact_menu_addcontact) + "]", titel(shadowOf(menue).getAdapter()));
        // Dismissed so that the check after the next click can tell whether a new dialog appeared.
        menue.dismiss();
        klickeZeile(liste, 2);
        // Eva has neither phone nor e-mail. If no new menu appears, the latest dialog is still
        // Carl's dismissed one, so isShowing is false.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private static String titel(Adapter adapter) {
        List<String> titel = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The menu entries' toString values are their titles, compared against the string
            // resources above.
            titel.add(adapter.getItem(i).toString());
        }
        return titel.toString();
    }

    @Test
    public void programmZusatzprogrammUndInformationen() throws Exception {
        // This item carries a link and guid besides its content; the detail screen below is
        // checked for the content HTML and the configured web base URL.
        server.liefere("/programm", rss(item("Vorführung Mähtechnik", "", "<p>Täglich 10 Uhr</p>", "<link>http://127.0.0.1/p1</link><guid>p1</guid>")));
        // A feed with a channel but no items, to trigger the empty-list hint.
        server.liefere("/zusatz", rss());
        server.liefere("/info", rss(item("Anreise", "", "<p>Mit dem Bus</p>", "")));
        config.setRahmenprogrammDeutsch(server.url("/programm"));
        config.setRahmenprogrammEnglisch(server.url("/programm"));
        config.setZusatzProgramm(true);
        config.setZusatzProgrammDeutsch(server.url("/zusatz"));
        config.setZusatzProgrammEnglisch(server.url("/zusatz"));
        config.setMesseInfosDeutsch(server.url("/info"));
        config.setMesseInfosEnglisch(server.url("/info"));

        ProgrammUndNewsActivity programmUndNews = Robolectric.setupActivity(ProgrammUndNewsActivity.class);
        klicke(programmUndNews, R.string.programm);
        Activity programm = folge(programmUndNews);
        assertEquals(programm.getString(R.string.programm), programm.getTitle().toString());
        ListView liste = liste(programm, R.id.programm_listview, 1);
        assertEquals("[Vorführung Mähtechnik]", zeilen(liste, R.id.txtFeedTitel));
        // With rows present, the empty-list hint is GONE.
        assertEquals(View.GONE, programm.findViewById(R.id.txtleererListView).getVisibility());
        klickeZeile(liste, 0);
        ProgrammdetailActivity programmDetail = folge(programm);
        assertEquals("Vorführung Mähtechnik", programmDetail.getTitle().toString());
        WebView webView = programmDetail.findViewById(R.id.webview_programm);
        assertEquals("<p>Täglich 10 Uhr</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
        // The detail HTML is loaded with the configured web URL as its base.
        assertEquals(server.url("/web"), shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);

        // ein leerer Feed zeigt den Hinweis
        klicke(programmUndNews, R.string.zusatz_programm);
        Activity zusatz = folge(programmUndNews);
        assertEquals(zusatz.getString(R.string.zusatz_programm), zusatz.getTitle().toString());
        // The hint appears only after the empty feed has loaded, so this waits for it before
        // checking the count of zero.
        TestDaten.warteBis(() -> zusatz.findViewById(R.id.txtleererListView).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) zusatz.findViewById(R.id.programm_listview)).getAdapter().getCount());

        // The FTP address set in zeigeAufDiesenRechner is already in place when the start page is
        // created.
        Demopark_MainActivity start = Robolectric.setupActivity(Demopark_MainActivity.class);
        klicke(start, R.string.nav_titel_information);
        Activity informationen = folge(start);
        ListView infos = liste(informationen, R.id.info_listview, 1);
        assertEquals("[Anreise]", zeilen(infos, R.id.txtFeedTitel));
        klickeZeile(infos, 0);
        InformationendetailActivity infoDetail = folge(informationen);
        // The info content reaches the detail screen as the INFO_CONTENT extra.
        assertEquals("<p>Mit dem Bus</p>", infoDetail.getIntent().getStringExtra("INFO_CONTENT"));
        assertEquals("Anreise", infoDetail.getTitle().toString());
        assertEquals(server.url("/web"),
                shadowOf((WebView) infoDetail.findViewById(R.id.webview_info)).getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void stellenmarktRubrikenUnterrubrikenStellenUndDetail() throws Exception {
        String stellenUrl;
        try (TestServer quelle = new TestServer()) {
            // Kept outside the try block so that the offline check at the end can reuse this URL
            // after the server is closed.
            stellenUrl = quelle.url("/stellen?CMD=LIST&filter=Baumschule");
            quelle.liefere("/stellen", rss(item("Gärtner (m/w/d)", "Baumschule in Hamburg", "<p>Wir suchen</p>", "")));
            // The structure XML escapes & as &amp; in the Baumschule URL. Gartenbau has an empty
            // url and a child, while GaLaBau links directly.
            server.liefere("/struktur", ("<stellenmarkt>"
                    + "<element id=\"10\"><name>Gartenbau</name><url/><children>"
                    + "<element id=\"11\"><name>Baumschule</name><url>" + stellenUrl.replace("&", "&amp;") + "</url></element>"
                    + "</children></element>"
                    + "<element id=\"20\"><name>GaLaBau</name><url>" + quelle.url("/stellen?filter=galabau") + "</url></element>"
                    + "</stellenmarkt>").getBytes(StandardCharsets.ISO_8859_1));
            config.setGruenerStellenmarktURL(server.url("/struktur"));

            Demopark_MainActivity start = Robolectric.setupActivity(Demopark_MainActivity.class);
            klicke(start, R.string.nav_titel_gruener_stellenmarkt);
            Activity rubriken = folge(start);
            // Only the two top-level elements are listed; Baumschule appears only one level down.
            ListView liste = liste(rubriken, R.id.stellenmarkt_listview, 2);
            assertEquals("[Gartenbau, GaLaBau]", zeilen(liste, R.id.stellenmarktitem));

            // Rubrik ohne url: ihre Unterrubriken
            klickeZeile(liste, 0);
            Activity unterrubriken = folge(rubriken);
            // The subrubric screen is titled with the clicked rubric's name.
            assertEquals("Gartenbau", unterrubriken.getTitle().toString());
            ListView unterliste = liste(unterrubriken, R.id.stellenmarkt_listview, 1);
            assertEquals("[Baumschule]", zeilen(unterliste, R.id.stellenmarktitem));

            klickeZeile(unterliste, 0);
            StellenmarktlisteActivity stellen = folge(unterrubriken);
            assertEquals("Baumschule", stellen.getTitle().toString());
            // The list is filled from the URL stored for Baumschule.
            ListView stellenliste = liste(stellen, R.id.stellenmarktliste_listview, 1);
            assertEquals("[Gärtner (m/w/d) | Baumschule in Hamburg | 06.01.2020 10:00]",
                    zeilen(stellenliste, R.id.txtStelle, R.id.txtStellenbeschreibung, R.id.txtStellendatum));

            klickeZeile(stellenliste, 0);
            StellenmarktdetailActivity stelle = folge(stellen);
            assertEquals("Gärtner (m/w/d)", stelle.getTitle().toString());
            assertEquals("<p>Wir suchen</p>",
                    shadowOf((WebView) stelle.findViewById(R.id.stellenmarkt_detail_webview)).getLastLoadDataWithBaseURL().data);
        }

        // ein Fehler des Servers laesst die gespeicherten Stellen stehen
        Intent fehler = new Intent(RuntimeEnvironment.getApplication(), StellenmarktlisteActivity.class)
                .putExtra("Stellenmarkt_Url", server.url("/fehlt?filter=Baumschule"));
        Robolectric.buildActivity(StellenmarktlisteActivity.class, fehler).setup();
        // SERIAL_EXECUTOR runs its tasks one after another in submission order, so get() returns
        // only after every task queued before this empty one has run.
        FutureTask<Void> nachDemLaden = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(nachDemLaden);
        nachDemLaden.get();

        // ohne Server: die Stellen aus der Datei
        Intent wieder = new Intent(RuntimeEnvironment.getApplication(), StellenmarktlisteActivity.class)
                .putExtra("Stellenmarkt_Url", stellenUrl);
        // The server that served the jobs is closed, yet the list still shows the job stored
        // earlier; the failed load above did not remove it.
        StellenmarktlisteActivity offline = Robolectric.buildActivity(StellenmarktlisteActivity.class, wieder).setup().get();
        assertEquals("[Gärtner (m/w/d)]", zeilen(liste(offline, R.id.stellenmarktliste_listview, 1), R.id.txtStelle));
    }
}
