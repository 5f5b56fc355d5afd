/*
 * Robolectric tests of the data update. Each test writes update.xml and the zip into the FTP
 * user's home folder, drives UpdateActivity or the start activity through its buttons, and waits
 * with TestDaten.warteBis for the background work to show its result. The @Before method creates a
 * new keystore, server and user for every test and points the app's FTP config at them. The @After
 * method stops the server so the next test can bind port 21 again. updateZip turns the asset
 * database plus one exhibitor into an update, so the tests can check texts, the update folder and
 * the exhibitor count in the database.
 */
package de.talsavik.messeplaner_basislibrary.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.talsavik.demopark.Demopark_MainActivity;
import de.talsavik.messeplaner_basislibrary.AusstellerlisteActivity;
import de.talsavik.messeplaner_basislibrary.DemoparkTestRunner;
import de.talsavik.messeplaner_basislibrary.R;
import de.talsavik.messeplaner_basislibrary.TestDaten;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.hallenplaene.html.HtmlHallenplanActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Datenupdate per FTPS: ein FTP-Server mit explizitem TLS auf 127.0.0.1:21 liefert update.xml und
 * updatedata_android.zip aus dem Login-Verzeichnis, nur ueber geschuetzte Datenverbindungen.
 */
@RunWith(DemoparkTestRunner.class)
public class DatenupdateTest {

    /**
     * Counter 91 is one above the 90 the activity reports before any install, so the search offers
     * it. The same string is later compared byte for byte with the update.xml stored after a
     * successful install.
     */
    private static final String UPDATE_91 = "<UPDATE><COUNTER>91</COUNTER><DATE>01.07.2019</DATE></UPDATE>";

    /**
     * Fresh for each test and deleted afterwards; it holds the keystore, the FTP home and the
     * database copy. Because newFile fails on a name that already exists, updateZip may run only
     * once per test.
     */
    @Rule
    public TemporaryFolder ordner = new TemporaryFolder();
    private FtpServer server;
    /**
     * Login folder of the FTP user. liefere writes here, so a changed file is served on the next
     * search or download without restarting the server.
     */
    private File home;

    @Before
    public void starteFtpServer() throws Exception {
        // selbst signiertes Zertifikat fuer AUTH TLS
        File keystore = new File(ordner.getRoot(), "ftp.p12");
        // Runs keytool from the running JDK to write an RSA key pair valid for two days. The store
        // and key password must match the one given to SslConfigurationFactory below; inheritIO
        // sends keytool's output to the test log.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "ftp", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-validity", "2",
                "-keystore", keystore.getPath(), "-storepass", "geheim", "-keypass", "geheim").inheritIO().start();
        // A non-zero exit code means there is no usable keystore, and the TLS listener could not
        // be built.
        assertEquals(0, keytool.waitFor());
        SslConfigurationFactory ssl = new SslConfigurationFactory();
        ssl.setKeystoreFile(keystore);
        ssl.setKeystorePassword("geheim");
        DataConnectionConfigurationFactory daten = new DataConnectionConfigurationFactory();
        // Passive data connections announce the loopback address, the same one the control
        // connection uses.
        daten.setPassiveAddress("127.0.0.1");
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(21);
        // With an SSL configuration and implicit SSL left off, the listener offers explicit TLS
        // through AUTH TLS on the plain port.
        listener.setSslConfiguration(ssl.createSslConfiguration());
        listener.setDataConnectionConfiguration(daten.createDataConnectionConfiguration());

        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        home = ordner.newFolder("ftp");
        BaseUser user = new BaseUser();
        user.setName("demopark");
        user.setPassword("geheim");
        user.setHomeDirectory(home.getPath());
        factory.getUserManager().save(user);
        // Listen und Dateien nur ueber eine geschuetzte Datenverbindung (PROT P)
        factory.setFtplets(new HashMap<>(Collections.singletonMap("prot", new DefaultFtplet() {
            @Override
            public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException, IOException {
                // LIST and RETR use a data connection. If the client did not request PROT P, the
                // command is answered with 521, and SKIP stops the server's own handling, so an
                // unprotected download fails the test instead of succeeding.
                if (Arrays.asList("LIST", "RETR").contains(request.getCommand()) && !session.getDataConnection().isSecure()) {
                    session.write(new DefaultFtpReply(521, "PROT P erforderlich"));
                    return FtpletResult.SKIP;
                }
                return super.beforeCommand(session, request);
            }
        })));
        server = factory.createServer();
        server.start();

        // Points the app's update download at this server. The user and password must equal the
        // BaseUser saved above, or the login fails.
        MesseApplication.getConfigData().setFtpAdresse("127.0.0.1");
        MesseApplication.getConfigData().setFtpUser("demopark");
        MesseApplication.getConfigData().setFtpPassword("geheim");
    }

    @After
    public void stoppeFtpServer() throws Exception {
        server.stop();
    }

    private void liefere(String datei, byte[] inhalt) throws Exception {
        // Overwrites any earlier file of that name, so a test can change what the next search or
        // download receives.
        Files.write(new File(home, datei).toPath(), inhalt);
    }

    /** Zip wie vom Server: Verzeichnis vor Datei, die Datenbank der Assets mit einem Aussteller mehr, ein Hallenplan */
    private byte[] updateZip() throws Exception {
        // Copy of the database the app carries as an asset, so the update differs from it by
        // exactly one row.
        File db = ordner.newFile("demopark.sqlite");
        try (InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("demopark.sqlite")) {
            Files.copy(asset, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        SQLiteDatabase sqlite = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Adds exhibitor 200. The tests then expect anzahlAussteller to go from 0 to 1 and the
        // exhibitor list to hold only this entry.
        sqlite.execSQL("INSERT INTO AUSSTELLER (AID, NAME, NAME1, SORTKEY, HALLE1, STAND1, PREMIUM)"
                + " VALUES ('200', 'Update GmbH', 'Update GmbH', 'update gmbh', 'Freigelände', 'A-9', 0)");
        sqlite.close();

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // An empty entry for the folder comes first, and a.htm follows later under the same
            // folder, so the installer meets both a directory entry and a file inside it.
            zip.putNextEntry(new ZipEntry("hallenplaene/"));
            zip.putNextEntry(new ZipEntry("demopark.sqlite"));
            zip.write(Files.readAllBytes(db.toPath()));
            zip.putNextEntry(new ZipEntry("hallenplaene/a.htm"));
            // Hall plan with key a; installierenErsetztDatenbankUndAssets opens
            // HtmlHallenplanActivity with hallenkey a and expects this file under the update
            // folder.
            zip.write("<html><body>Gang A</body></html>".getBytes("UTF-8"));
        }
        // Closing the ZipOutputStream at the end of the try block writes the central directory.
        // Only then are the bytes a complete archive; the half-length copy in
        // installierenErsetztDatenbankUndAssets cuts that part off.
        return bytes.toByteArray();
    }

    private static String text(Activity activity, int id) {
        // Casts to TextView, so it also works for the install button, a TextView subclass, whose
        // label changes to the close text.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** sucht, installiert und wartet, bis der Knopf zum Schliessen da ist */
    private UpdateActivity installiere() throws Exception {
        UpdateActivity activity = Robolectric.setupActivity(UpdateActivity.class);
        activity.findViewById(R.id.btnSearchUpdate).performClick();
        // Search and install run in the background, so there are two waits. The first lasts until
        // the install button shows.
        TestDaten.warteBis(() -> activity.findViewById(R.id.btnInstallUpdate).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.btnInstallUpdate).performClick();
        // The second lasts until the button label becomes the close text. That happens after a
        // failed install too, as the first half of installierenErsetztDatenbankUndAssets shows.
        TestDaten.warteBis(() -> text(activity, R.id.btnInstallUpdate).equals(activity.getString(R.string.schliessen)));
        return activity;
    }

    private static long anzahlAussteller() {
        // Counts rows in the database the app's helper currently opens, so the result follows
        // installing and removing an update.
        return DatabaseUtils.queryNumEntries(MesseApplication.getAppData().getDbHelper().getReadableDatabase(), "AUSSTELLER");
    }

    @Test
    public void sucheZeigtNeuesUpdateOderKeines() throws Exception {
        liefere("update.xml", UPDATE_91.getBytes("UTF-8"));
        UpdateActivity activity = Robolectric.setupActivity(UpdateActivity.class);
        // Without an installed update the activity reports counter 90, so 91 counts as newer and
        // the 90 served below does not.
        assertEquals("Update 90 vom 17.06.2019 installiert", text(activity, R.id.txtViewRemoveUpdate));

        activity.findViewById(R.id.btnSearchUpdate).performClick();
        TestDaten.warteBis(() -> text(activity, R.id.txtViewInstallUpdate).equals("Update 91 vom 01.07.2019 verfügbar"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnInstallUpdate).getVisibility());

        // Same counter as the installed state, served between two clicks in the same activity; the
        // second search must report that no update is available.
        liefere("update.xml", "<UPDATE><COUNTER>90</COUNTER><DATE>17.06.2019</DATE></UPDATE>".getBytes("UTF-8"));
        activity.findViewById(R.id.btnSearchUpdate).performClick();
        TestDaten.warteBis(() -> text(activity, R.id.txtViewInstallUpdate).equals(activity.getString(R.string.update_nicht_vorhanden)));
    }

    @Test
    public void installierenErsetztDatenbankUndAssets() throws Exception {
        liefere("update.xml", UPDATE_91.getBytes("UTF-8"));
        byte[] zip = updateZip();
        // Joined below by plain concatenation with hallenplaene/a.htm, so the returned path
        // already ends with a separator.
        String updatePfad = ((MesseApplication) RuntimeEnvironment.getApplication()).getUpdatePath();

        // ein abgebrochener Download: Fehlermeldung, kein Update installiert
        liefere("updatedata_android.zip", Arrays.copyOf(zip, zip.length / 2));
        UpdateActivity activity = installiere();
        assertEquals(activity.getString(R.string.updatefehler), text(activity, R.id.txtViewRemoveUpdate));
        // A failed install leaves the update folder empty, with no partly unpacked files and no
        // update.xml.
        assertEquals(0, new File(updatePfad).list().length);
        // The database is still the asset one, with no exhibitors.
        assertEquals(0, anzahlAussteller());

        liefere("updatedata_android.zip", zip);
        // A new activity for the second try, since the first still shows its error text.
        UpdateActivity zweite = installiere();
        assertEquals(zweite.getString(R.string.update_wurde_installiert), text(zweite, R.id.txtViewRemoveUpdate));
        // The stored update.xml is the server's file, unchanged.
        assertEquals(UPDATE_91, new String(Files.readAllBytes(new File(updatePfad, "update.xml").toPath()), "UTF-8"));
        // der Fortschritt mit der Groesse der Zip-Datei
        assertTrue(((ProgressBar) zweite.findViewById(R.id.update_progressbar2)).getProgress() > 0);
        // This time the progress text ends with the full length of the zip in bytes.
        assertTrue(text(zweite, R.id.txtViewInstallUpdate).endsWith(" von " + zip.length + " bytes"));

        // der Aussteller aus dem Update steht in der Liste
        AusstellerlisteActivity liste = Robolectric.setupActivity(AusstellerlisteActivity.class);
        ListView listView = (ListView) liste.findViewById(R.id.ausstellerliste_listview);
        // The list loads in the background. One row means the update's database replaced the asset
        // database, which has no exhibitors.
        TestDaten.warteBis(() -> listView.getAdapter().getCount() == 1);
        View zeile = listView.getAdapter().getView(0, null, listView);
        assertEquals("Update GmbH", ((TextView) zeile.findViewById(R.id.txtAusstellername)).getText().toString());

        // der Hallenplan aus dem Update statt aus den Assets
        HtmlHallenplanActivity plan = Robolectric.buildActivity(HtmlHallenplanActivity.class,
                new Intent().putExtra("hallenkey", "a")).setup().get();
        WebView webView = (WebView) plan.findViewById(R.id.hallenplan_overview_webview);
        // The WebView loads the copy from the update folder, not the hall plan from the assets.
        assertEquals("file://" + updatePfad + "hallenplaene/a.htm", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void entfernenStelltDieDatenbankDerAssetsWiederHer() throws Exception {
        liefere("update.xml", UPDATE_91.getBytes("UTF-8"));
        liefere("updatedata_android.zip", updateZip());
        installiere();
        // Exactly the one exhibitor added in updateZip.
        assertEquals(1, anzahlAussteller());

        UpdateActivity activity = Robolectric.setupActivity(UpdateActivity.class);
        // A newly created activity shows counter and date of the installed update 91.
        assertTrue(text(activity, R.id.txtViewRemoveUpdate).startsWith("Sie haben folgendes Update 91 vom 01.07.2019 installiert."));
        activity.findViewById(R.id.btnRemoveUpdate).performClick();
        // Removal is checked right after the click with no wait, unlike search and install.
        assertEquals(activity.getString(R.string.update_wurde_entfernt), text(activity, R.id.txtViewRemoveUpdate));
        assertEquals(0, anzahlAussteller());
        // Removal empties the update folder, as a failed install does.
        assertEquals(0, new File(((MesseApplication) activity.getApplication()).getUpdatePath()).list().length);
    }

    @Test
    public void startseiteFragtEinmalAmTagNachDemUpdate() throws Exception {
        liefere("update.xml", UPDATE_91.getBytes("UTF-8"));
        Demopark_MainActivity start = Robolectric.setupActivity(Demopark_MainActivity.class);
        // The start activity checks for an update in the background and asks with a dialog when
        // one is available.
        TestDaten.warteBis(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(start.getString(R.string.datenupdate_laden), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work so the activity start from the button click is recorded
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UpdateActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // am selben Tag keine Pruefung
        Robolectric.setupActivity(Demopark_MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // A second start on the same day makes no new dialog, so the latest one is still the
        // first.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // einen Tag spaeter wieder
        start.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).edit()
                .putLong("TIMESTAMP", System.currentTimeMillis() - 86400001L).commit();
        Robolectric.setupActivity(Demopark_MainActivity.class);
        // Any dialog other than the first shows that the check ran again.
        TestDaten.warteBis(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
    }
}
