/*
 * Fetches update data from the FTPS server named in the application's config data. Each fetch
 * connects lazily through connectFTP, records the remote size in ftp_filesize, saves a copy as
 * local_update.xml under files/update and then opens a download stream. updateinfoFromFtp parses
 * update.xml into an UpdateInfo; dataManager_LoadUpdateToPath clears the old update, unpacks
 * updatedata_android.zip into the update target and stores update.xml beside it. Both end with
 * ftpQuit, so a connection lasts only for one of these calls.
 */
package de.talsavik.messeplaner_basislibrary.update;

import android.content.Context;
import android.util.Log;

import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.util.LogUtils;
import de.talsavik.messeplaner_basislibrary.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.zip.ZipInputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPSClient;

/**
 * Klasse zum Update der Daten vom FTP
 *
 */
public class FtpManager extends UpdateDatamanager {
    private static final String TAG = LogUtils.makeLogTag(FtpManager.class);
    private static final String LOCAL_UPDATE_PATH = "/update/";
    private static final String LOCAL_UPDATE_XML_FROM_FTP = "local_update.xml";
    private static final String FILENAME_UPDATEDATA_ZIP = "updatedata_android.zip";
    private static final String DEBUG_FILENAME_UPDATEDATA_ZIP = "debug_updatedata_android.zip";
    private static final String FTP_UPDATE_XML = "update.xml";
    private static final String DEBUG_FTP_UPDATE_XML = "debug_update.xml";
    /**
     * Created on first connect and reused while still connected; ftpQuit disconnects it but keeps
     * the instance.
     */
    private org.apache.commons.net.ftp.FTPSClient ftpClient;

    public FtpManager(Context context) {
        super(context);
    }

    /**
     * Any exception while listing or opening the transfer is logged and gives null. Only the first
     * listing hit gives the size; an empty listing leaves ftp_filesize at 0.
     */
    private BufferedInputStream ftp_getinputstream(String filename) {
        BufferedInputStream inputstream = null;

        try {
            connectFTP();

            FTPFile[] files = ftpClient.listFiles(filename);
            // Achtung: fuer die hier verwendeten Dateien gibt es jeweils nur einen 'Treffer'
            //          -> deshalb ist direkt mit file[0] gearbeitet
            ftp_filesize = 0;
            if (files.length > 0) {
                ftp_filesize = files[0].getSize();
            }
            // This is a full, separate transfer of the same remote file, done before the streaming
            // retrieve below is opened.
            saveFtpXmlToLocalDir(filename);
            // The stream reads from an open data transfer; after closing it, the caller must call
            // completePendingCommand before sending the next command on this connection.
            inputstream = new BufferedInputStream(ftpClient.retrieveFileStream(filename));

        } catch (Exception ex) {
            Log.e(TAG, String.valueOf(ex.getMessage()));
            ex.printStackTrace();
        }

        return inputstream;
    }

    private void ftpQuit() {
        try {
            if (ftpClient != null)
                if (ftpClient.isConnected()) {
                    // QUIT ends the session on the server; disconnect then closes the socket.
                    ftpClient.quit();
                    ftpClient.disconnect();
                }
        } catch (Exception ex) {
            Log.e(TAG, String.valueOf(ex.getMessage()));
            ex.printStackTrace();
        }
    }

    // Erzeuge eine lokale XML-Datei vom FTP
    private void saveFtpXmlToLocalDir(String remote_ftp_xml) {
        // The update folder is created if missing; mkdir just returns false when it already
        // exists.
        String path = myContext.getFilesDir().getAbsolutePath() + LOCAL_UPDATE_PATH;
        String filepath = new File(path).getAbsolutePath();
        Boolean success = (new File(path)).mkdir();
        filepath = new File(path + LOCAL_UPDATE_XML_FROM_FTP).getAbsolutePath();
        try (FileOutputStream fOut = new FileOutputStream(filepath)) {
            ftpClient.retrieveFile(remote_ftp_xml, fOut);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Erzeuge eine lokale Zip-Datei vom FTP
    private void saveFtpZipToLocalDir(String remote_ftp_zip) {
        String path = myContext.getFilesDir().getAbsolutePath() + LOCAL_UPDATE_PATH;
        String filepath = new File(path).getAbsolutePath();
        Boolean success = (new File(path)).mkdir();
        filepath = new File(path + getZipFileName()).getAbsolutePath();
        try (FileOutputStream fOut = new FileOutputStream(filepath)) {
            ftpClient.retrieveFile(remote_ftp_zip, fOut);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Die UpdateInfo vom FTP laden
     *
     * @return UpdateInfo
     */
    public UpdateInfo updateinfoFromFtp() {
        BufferedInputStream istr_xml = null;
        MesseApplication app = ((MesseApplication)myContext.getApplicationContext());
        // Starts from the UpdateInfo held by MesseApplication, which is returned unchanged when no
        // stream could be opened.
        UpdateInfo updateInfo=app.getUpdateInfo();

        istr_xml = ftp_getinputstream(getXmlFileName());
        if (null != istr_xml)
            updateInfo = updateinfoFromStream(istr_xml);

        // Closes the session in every case, also when parsing was skipped.
        ftpQuit();

        return updateInfo;
    }

    /**
     * Die Daten vom Update vom FTP holen und lokal sichern
     *
     * @return boolean
     */
    public boolean dataManager_LoadUpdateToPath() {

        BufferedInputStream inputStream_updatedata_zip = null;

        // Als erstes alles loeschen
        dataManager_removeUpdate();

        // Als erstes UpdateFile vom FTP holen
        inputStream_updatedata_zip = ftp_getinputstream(getZipFileName());
        // Stays false when the download or unpacking fails, and false is then returned after
        // quitting.
        boolean unzipSuccess = false;
        if (null != inputStream_updatedata_zip) {
            try {
                ZipInputStream zipinputstream_update = new ZipInputStream(inputStream_updatedata_zip);
                unzipSuccess = zip_unzipstream(zipinputstream_update, getUpdateTarget());

                if (unzipSuccess) {
                    zipinputstream_update.close();
                    inputStream_updatedata_zip.close();
                    if (ftpClient != null) {
                        // Apache Commons Net requires this after a retrieveFileStream transfer is
                        // closed, so the server's reply to that transfer is read before the next
                        // command is sent.
                        ftpClient.completePendingCommand();
                    }
                    // die update.xml sichern
                    inputStream_updatedata_zip = ftp_getinputstream(getXmlFileName());
                    // Stores a second fetch of the remote update.xml under the same name in the
                    // update target, next to the unpacked data.
                    FileOutputStream fos = new FileOutputStream(getUpdateTarget() + FTP_UPDATE_XML);
                    Utils.copystream(inputStream_updatedata_zip, fos);
                    fos.close();
                    inputStream_updatedata_zip.close();
                    ftpQuit();
                    return true;
                }

                zipinputstream_update.close();

            } catch (Exception ex) {
                Log.e(TAG, String.valueOf(ex.getMessage()));
                ex.printStackTrace();
            }
        }

        ftpQuit();
        return false;
    }

    /**
     * The result is that of dataManager_LoadUpdateToPath; updateInfo does not change what is
     * downloaded.
     */
    public boolean handleZipUpdate(UpdateInfo updateInfo) {
        int dataversion_neu = 0;
        if (null != updateInfo)
            dataversion_neu = updateInfo.updateCounter;

        return dataManager_LoadUpdateToPath();
    }

    /**
     * Connects and logs in only when not already connected; failures are only logged.
     */
    private void connectFTP() {

        try {
            if (null == ftpClient)
                ftpClient = new FTPSClient();
            if (!ftpClient.isConnected()) {
                String hostname = MesseApplication.getConfigData().getFtpAdresse();
                ftpClient.connect(hostname);
                String username = MesseApplication.getConfigData().getFtpUser();
                String userpwd = MesseApplication.getConfigData().getFtpPassword();
                ftpClient.login(username, userpwd);
                // auch die Datenverbindung verschluesseln
                ftpClient.execPBSZ(0);
                ftpClient.execPROT("P");
                // Binary mode keeps the zip bytes unchanged; in passive mode the client opens the
                // data connections.
                ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                ftpClient.enterLocalPassiveMode();
            }

        } catch (Exception ex) {
            Log.e(TAG, String.valueOf(ex.getMessage()));
            ex.printStackTrace();
        }
    }

    private String getXmlFileName() {
        return FTP_UPDATE_XML;
    }

    private String getZipFileName() {
        return FILENAME_UPDATEDATA_ZIP;
    }

}
