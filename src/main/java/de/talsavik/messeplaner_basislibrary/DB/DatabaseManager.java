/*
 * Replaces or restores the app's database file through the helper held by the application data.
 * upgradeDataBase closes that helper's connection and then has it copy the database file over the
 * existing one; it returns false if the copy throws and true otherwise. restoreDataBase closes the
 * connection, deletes the database at the path the context resolves for the configured name, and
 * has the helper create it again.
 */
package de.talsavik.messeplaner_basislibrary.DB;

import android.content.Context;
import android.util.Log;

import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.util.LogUtils;

public class DatabaseManager
{
	private static final String TAG = LogUtils.makeLogTag(DatabaseManager.class);
	private final Context myContext;

	public DatabaseManager(Context context)
	{
		myContext = context;
	}

	public boolean upgradeDataBase()
	{
		MesseApplication myGlobalApp = (MesseApplication) myContext.getApplicationContext();

		// Datenbankverbindung schliessen
		MesseApplication.getAppData().getDbHelper().close();
		try
		{
			MesseApplication.getAppData().getDbHelper().copyDataBase();
		}
		catch (Exception e)
		{
			Log.e(TAG, String.valueOf(e.getMessage()));
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * The deletion result is not checked, so createDataBase runs whether or not a file was
	 * removed.
	 */
	public void restoreDataBase()
	{
		MesseApplication myGlobalApp = (MesseApplication) myContext.getApplicationContext();

		// Datenbankverbindung schliessen
		MesseApplication.getAppData().getDbHelper().close();

		// App-DB löschen
		final String DB_NAME = MesseApplication.getConfigData().getMesseAppDatenbankName();
		final String DB_PATH_AND_NAME = myContext.getDatabasePath(DB_NAME).getPath();
		boolean erg = myContext.deleteDatabase(DB_PATH_AND_NAME);

		// App-DB wieder einspielen
		MesseApplication.getAppData().getDbHelper().createDataBase();
	}

}
