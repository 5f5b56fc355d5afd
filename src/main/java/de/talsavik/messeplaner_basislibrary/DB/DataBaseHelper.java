package de.talsavik.messeplaner_basislibrary.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.update.UpdateDatamanager;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Places the app database file at the context's database path. The file comes from a downloaded
 * update or from the assets.
 */
public class DataBaseHelper extends BasicDataBaseHelper
{
	private static final String TAG = DataBaseHelper.class.getName();
	/**
	 * hasNewerDownloadedUpdate compares the downloaded update counter against this value. The
	 * update file is used only when its counter is greater.
	 */
	private static final int DATABASE_VERSION = 90;
	// Pfad und Name der Datenbankdatei (im Android File System), in der die App ihre DB ablegt
	private final String DB_PATH_AND_NAME;
	private final String UPDATEPATH_AND_NAME;

	// Name der Datenbankdatei
	private final String DB_NAME = MesseApplication.getConfigData().getMesseAppDatenbankName();


	public DataBaseHelper(Context context)
	{
		// DB_NAME and the paths are not yet assigned while super() runs. So the name is read from
		// the config again, and the version comes from a static method.
		super(context, MesseApplication.getConfigData().getMesseAppDatenbankName(), null, getDatabaseVersion());
		DB_PATH_AND_NAME = myContext.getDatabasePath(DB_NAME).getPath();
		UPDATEPATH_AND_NAME = myContext.getFilesDir().getPath() + "/update/" + DB_NAME;
		// Both paths are set before this call because checkDataBase and copyDataBase read them.
		createDataBase();
	}

	/**
	 * Prüft, ob die Datenbank geöffnet und ansprechbar ist.
	 * Nur dann gilt sie als vorhanden.
	 *
	 * @return true wenn die Datenbank existiert, false wenn nicht oder wenn sie nicht ansprechbar ist
	 */
	@Override
	protected boolean checkDataBase()
	{
		SQLiteDatabase checkDB = null;
		boolean erg = false;

		try
		{
			final String myPath = getDB_PATH_AND_NAME();
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
			if (checkDB.isOpen())
			{
				// The query only proves the file opens and has an AUSSTELLER table with column
				// AID. A missing file or table throws SQLiteException and leaves erg false.
				final String tableName = "AUSSTELLER";
				final String[] columns = { "AID" };
				final String selection = null;
				Cursor dummy = checkDB.query(tableName, columns, selection, null, null, null, null);
				dummy.close();
				erg = true;
			}
		}
		catch (SQLiteException e)
		{
			//database doesn't exist yet.
			e.printStackTrace();
		}

		// The close sits outside the try, so a handle opened before a failing query is still
		// released.
		if (checkDB != null)
		{
			checkDB.close();
			checkDB = null;
		}

		return erg;
	}

	/**
	 * Kopiert die Datenbankdatei aus einem heruntergeladenen Update oder aus dem app-eigenen
	 * Assets-Verzeichnis per Stream in die app-eigene Datenbank am DB_PATH_AND_NAME-Ort
	 */
	@Override
	public void copyDataBase() throws IOException
	{
		// Öffnet die DB-Datei als InputStream.
		InputStream dbFileStreamIn;

		// wenn ein neueres Update vorliegt, wird dieses kopiert
		if (hasNewerDownloadedUpdate())
		{
			dbFileStreamIn = new BufferedInputStream(new FileInputStream(UPDATEPATH_AND_NAME));
		}
		else
		{
			// es gibt kein Update, daher wird die DB-Datei aus Assets in das Datenbankverzeichnis kopiert
			dbFileStreamIn = myContext.getAssets().open(DB_NAME);
		}

		// Path to the just created empty db
		String outFileName = DB_PATH_AND_NAME;

		// Open the empty db as the output stream
		OutputStream dbFileStreamOut = new FileOutputStream(outFileName);

		// Transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;

		// FileOutputStream truncates the file at DB_PATH_AND_NAME, so a copy that fails midway
		// leaves a partial file there.
		try
		{
			while ((length = dbFileStreamIn.read(buffer)) > 0)
				dbFileStreamOut.write(buffer, 0, length);

			dbFileStreamOut.flush();
		}
		finally
		{
			// Close the streams
			dbFileStreamOut.close();
			dbFileStreamIn.close();
		}
	}

	/**
	 * True only when the locally stored update counter is greater than DATABASE_VERSION. For
	 * example, counter 91 against version 90 uses the update, while 90 or less uses the assets.
	 */
	private boolean hasNewerDownloadedUpdate()
	{
		int actualDBVersion = getDatabaseVersion();
		UpdateDatamanager updateDatamanager = new UpdateDatamanager(myContext);
		int updateCounter = updateDatamanager.updateinfoFromLocal().getUpdateCounter();

		return updateCounter > actualDBVersion;
	}

	@Override
	protected String getDB_PATH_AND_NAME()
	{
		return DB_PATH_AND_NAME;
	}

	/**
	 * This is static so the constructor can call it inside super().
	 */
	private static int getDatabaseVersion()
	{
		return DATABASE_VERSION;
	}

}
