/*
 * Locates, reads and replaces the update data stored under the update path that MesseApplication
 * provides. It unpacks a downloaded ZIP stream into that directory and reports progress to a
 * registered callback. It parses update files into UpdateInfo with XPath and deletes the whole
 * directory to remove an update. It looks up files such as banners and config_android.xml in the
 * update directory when an update.xml exists there, and otherwise in the APK assets. The unpack
 * loop reads the callback, ftp_filesize and progress_size as instance state, so EventNotifier
 * should be called, and the size set, before unpacking.
 */
package de.talsavik.messeplaner_basislibrary.update;

import android.content.Context;
import android.util.Log;

import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.util.LogUtils;
import de.talsavik.messeplaner_basislibrary.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class UpdateDatamanager {
    private static final String TAG = LogUtils.makeLogTag(UpdateDatamanager.class);
    /**
     * Appended to the app's files directory to locate local_update.xml; this path is independent
     * of updateTarget.
     */
    private static final String LOCAL_UPDATE_PATH =	"/update/";
    protected static final String HALLENPLAENE_PATH = "hallenplaene/";
    private static final String ADBANNER_PATH = "adbanner/";

    private static final String FILE_CONFIG_XML = "config_android.xml";
    protected static final String CONFIG_XML_KEY					= "key";
    protected static final String CONFIG_XML_NAME					= "name";
    protected static final String CONFIG_XML_STRINGRESSOURCE		= "stringressource";
    protected static final String CONFIG_XML_VISIBLE				= "visible";

    protected static final String LOCAL_UPDATE_XML = "update.xml";
    protected static final String LOCAL_UPDATE_XML_FROM_FTP = "local_update.xml";

    protected final Context myContext;


    /**
     * Joined to relative names by plain string concatenation, for example updateTarget +
     * "update.xml", so it must end with a path separator.
     */
    private final String updateTarget;
    private Dmgr_manager_callback callback;
    /**
     * Total download size in bytes; while it is zero or negative, the reported percentage stays 0.
     */
    protected long ftp_filesize;
    /**
     * Running total of the compressed sizes of entries already written by this instance; it is the
     * numerator of the progress percentage.
     */
    private long progress_size;

    public UpdateDatamanager(Context context) {
        this.myContext=context;
        MesseApplication messeApplication= (MesseApplication) this.myContext.getApplicationContext();
        updateTarget=messeApplication.getUpdatePath();
    }

    /**
     * Routine für das entpacken einer ZIP-Datei . Beim Auftreten von Verzeichnissen wird das Verzeichnis
     * beim Zieldateisystem angelegt
     *
     * @param zip
     *            EIngabe ZIP-Datei
     * @param target
     *            Zieldateissystem
     */
    protected boolean zip_unzipstream(ZipInputStream zip, String target) {
        // Creates only the last level of the target with mkdir. Any exception, including an entry
        // that resolves outside the target, returns false and leaves the files written so far in
        // place.
        ZipEntry ze = null;

        try {
            File ziel = new File(target);
            if (!ziel.exists()) {
                ziel.mkdir();
            }
            while ((ze = zip.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    File outfile = zip_entryFile(target, ze.getName());
                    if (!outfile.exists()) {
                        outfile.mkdir();
                    }
                } else {
                    // Progress is reported before each file entry, so it counts only earlier
                    // entries: with ftp_filesize 2000 and 500 bytes done, the callback gets 25 and
                    // "Lade 500 von 2000 bytes".
                    if (callback != null) {
                        long proz =0;
                        if (ftp_filesize > 0) {
                            proz = progress_size * 100 / ftp_filesize;
                        }
                        callback.Dmgr_manager_callback_callback(proz, "Lade " + Long.toString(progress_size)+ " von " + Long.toString(ftp_filesize) + " bytes");
                    }
                    FileOutputStream out = new FileOutputStream(zip_entryFile(target, ze.getName()));
                    // copystream reads the ZipInputStream only up to the end of the current entry,
                    // and getNextEntry then moves to the next one.
                    Utils.copystream(zip, out);
                    out.close();
                    progress_size += ze.getCompressedSize();

                }

            }
        } catch (Exception e) {
            Log.e(TAG, "Some Exception Occurred:");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Resolves target + name canonically and rejects names that lead outside the target: with
     * target "/data/u/" and name "../x", the result "/data/x" does not start with "/data/u/", so
     * an IOException is thrown. An empty target uses the current directory as base.
     */
    private static File zip_entryFile(String target, String name) throws IOException {
        final File base = new File(target.isEmpty() ? "." : target).getCanonicalFile();
        final File out = new File(target + name).getCanonicalFile();
        final String basePath = base.getPath();
        final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // An entry that resolves to the target directory itself is allowed.
        if (!out.equals(base) && !out.getPath().startsWith(prefix)) {
            throw new IOException("Zip entry outside target directory: " + name);
        }
        return out;
    }

    private void testUpdateDirectory() {
        final MesseApplication appcontext=(MesseApplication)myContext.getApplicationContext();

        Log.d(TAG, "Verzeichnis: " + updateTarget);
        testListAllFiles(new File(appcontext.getUpdatePath()));
    }

    /**
     * Logs the update directory tree recursively, directory names first, then file names.
     */
    private void testListAllFiles(File dir) {
        Log.d(TAG, "Verzeichnis: " + dir.getName());
        if (dir.exists()) {
            File[] files = dir.listFiles();
            for (File inFile : files) {
                if (inFile.isDirectory()) {
                    testListAllFiles(inFile);
                } else {
                    Log.d(TAG, "Dateiname: " + inFile.getName());
                }
            }
        }
    }


    /**
     * Routine, um für einen vorgegebenen Stream ein UpdateInfoObjekt zu erstellen
     *
     * @param instr
     *            Eingabe-Stream (update.xml)
     * @return das UpdateInfo-Objekt der Application, bei Problemen mit den bisherigen Werten
     */
    protected UpdateInfo updateinfoFromStream(InputStream instr){
        // The instance from getUpdateInfo is modified in place and returned; this method makes no
        // copy of it.
        final MesseApplication app =  (MesseApplication) myContext.getApplicationContext();
        final UpdateInfo updateInfo = app.getUpdateInfo();

        try{
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            // keine DOCTYPE-Deklarationen bzw. externen Entities zulassen
            try {
                // Rejects DOCTYPE declarations; if the parser does not support this feature, it
                // falls back to not expanding entity references.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (final ParserConfigurationException e) {
                dbf.setExpandEntityReferences(false);
            }
            DocumentBuilder db;
            Document doc;

            db = dbf.newDocumentBuilder();
            doc = db.parse(instr);

            final XPathFactory xpf = XPathFactory.newInstance();
            final XPath xp = xpf.newXPath();
            try
            {
                // Reads UPDATE/COUNTER from the root element. A missing or non-numeric value
                // throws NumberFormatException, which the generic catch below handles, so the date
                // and localData keep their previous values.
                updateInfo.setUpdateCounter(Integer.parseInt(xp.evaluate("UPDATE/COUNTER", doc)));
                updateInfo.setUpdateDate(xp.evaluate("UPDATE/DATE", doc));
                // Reached only when the counter and the date were both read, so false means the
                // values came from a parsed file.
                updateInfo.setLocalData(false);
            }
            catch (final XPathExpressionException e)
            {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }

        }
        catch ( final ParserConfigurationException e)
        {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }

        catch( final SAXException e)
        {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }

        catch( final Exception e)
        {
            Log.e(TAG, String.valueOf(e.getMessage()));
            e.printStackTrace();
        }


        return updateInfo;
    }


    /**
     *
     * @return UpdateInfo Objekt
     */
    public UpdateInfo updateinfoFromLocal(){
        final MesseApplication app =  (MesseApplication) myContext.getApplicationContext();
        UpdateInfo result = app.getUpdateInfo();
        // Same file name as LOCAL_UPDATE_XML, resolved inside the update target; if it is missing,
        // the application's UpdateInfo is returned unchanged.
        final String updatexml = updateTarget + "update.xml";
        final File updateXML = new File(updatexml);
        if (updateXML.exists()){
            try (FileInputStream instr = new FileInputStream(updatexml)) {
                result = updateinfoFromStream(instr);
            } 	catch (final IOException e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }
        }
        return result;
    }


    public void dataManager_removeUpdate(){
        final File file = new File(updateTarget);
        // Removes update.xml as well, so afterwards dataManager_filepath returns null and all
        // lookups use the assets.
        Utils.deleteDirectory(file);
    }

    protected String dataManager_filepath(final String file)
    {
        final File updatexml = new File(updateTarget + "update.xml");
        // update.xml marks an installed update; without it, update files are ignored even if they
        // exist.
        if (updatexml.exists())
        {
            final File sdfile = new File(updateTarget+file);
            if (sdfile.exists())
            {
                // For example, "adbanner/x.png" gives updateTarget + "adbanner/x.png" when both
                // that file and update.xml exist.
                return updateTarget+file;
            }
        }
        return null;
    }


    /**
     * Liest eine Banner-Datei aus dem normalen Asset-Bereich bzw. wenn vorhanden vom Update Bereich
     * @param str gewünschter Filename für Banner Datei
     * @return gibt Stream mit gewünschtem Banner zurück
     */
    public InputStream getBannerFile (final String str) {
        // Falls back to the same relative path in the assets; if opening fails, the exception is
        // printed and null is returned.
        final String path = ADBANNER_PATH + str;
        final String testpath = dataManager_filepath (path);
        InputStream instr = null;
        try{
            if (testpath != null)
                instr=new FileInputStream(testpath);
            else {
                instr=myContext.getResources().getAssets().open(path);
            }
        }catch(Exception e){e.printStackTrace();}

        return instr;
    }

    protected boolean listAssetFiles(String path) {
        String [] list;
        try {
            list = myContext.getResources().getAssets().list(path);
            // An empty list means a file or an empty folder, which ends the recursion for that
            // path.
            if (list.length > 0) {
                // This is a folder
                for (String file : list) {
                    Log.d(TAG, "Datei/Ordner: " + file);
                    // Any failure in a subfolder returns false at once, without logging the
                    // remaining siblings.
                    if (!listAssetFiles(path + "/" + file))
                        return false;
                    else {
                        Log.d(TAG, "Dateiname: " + file);
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Same lookup order as getBannerFile, for config_android.xml at the top level; it returns null
     * if neither location can be opened.
     */
    public InputStream getXmlConfig() {
        final String path = FILE_CONFIG_XML;
        final String testpath = dataManager_filepath (path);
        InputStream instr = null;
        try{
            if (testpath != null)
                instr=new FileInputStream(testpath);
            else {
                instr=myContext.getAssets().open(path);
            }
        }catch(Exception e){e.printStackTrace();}
        return instr;
    }

    /**
     * Funktion, um die auf dem lokalen Speicher vorhandene UppdateInfo-Datei (local_update.xml) wel von FTP "geladen" wurde!
     * Es wird nicht das Update-Paket, nur das Update verfahren angezogen
     * @return Updateinfo
     */
    public UpdateInfo getFtpXmlgetUpdateInfo (){
        final MesseApplication app =  (MesseApplication) myContext.getApplicationContext();
        UpdateInfo result = app.getUpdateInfo();
        final String basedir = myContext.getFilesDir().getAbsolutePath();// Basisverzeichnis der App-Dateien
        final String base = new File(basedir + LOCAL_UPDATE_PATH).getAbsolutePath();
        // For example, files directory ".../files" gives ".../files/update/local_update.xml"; File
        // normalizes the doubled separator.
        final String updatexml = new File(base +"/"+ LOCAL_UPDATE_XML_FROM_FTP).getAbsolutePath();

        final File updateXML = new File(updatexml);
        if (updateXML.exists()){
            try (FileInputStream instr = new FileInputStream(updatexml)) {
                result = updateinfoFromStream(instr);
            } 	catch (final IOException e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }
        }
        return result;
    }

    protected String getUpdateTarget() {
        return updateTarget;
    }

    /**
     * Stores the callback that zip_unzipstream calls before each file entry; null turns progress
     * reports off.
     */
    public void EventNotifier(final Dmgr_manager_callback cb)
    {
        callback=cb;

    }

}
