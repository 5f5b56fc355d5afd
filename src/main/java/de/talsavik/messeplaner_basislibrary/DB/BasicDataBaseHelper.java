package de.talsavik.messeplaner_basislibrary.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Basis fuer die Datenbanken der App, die als fertige Datei vorliegen
 * (aus den Assets oder einem Update) und nur kopiert, nicht per DDL angelegt werden.
 */
public abstract class BasicDataBaseHelper extends SQLiteOpenHelper
{
	private static final String TAG = BasicDataBaseHelper.class.getName();

	protected final Context myContext;

	public BasicDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
		// Subclasses read myContext inside their own constructors, for example to resolve the
		// database path, so it must be set right after super.
		myContext = context;
		// die Datei wird an Ort und Stelle ueberschrieben, daher kein WAL
		setWriteAheadLoggingEnabled(false);
	}

	/**
	 * Legt die Datenbank an, wenn sie noch nicht vorhanden oder nicht ansprechbar ist.
	 */
	public void createDataBase()
	{
		if (!checkDataBase())
		{
			// The databases directory can be missing on a fresh install, and copyDataBase writes
			// into it. mkdirs changes nothing when the directory already exists.
			new File(getDB_PATH_AND_NAME()).getParentFile().mkdirs();
			try
			{
				copyDataBase();
			}
			catch (IOException e)
			{
				// A failed copy is only logged. The method returns normally, so callers cannot
				// tell it apart from success.
				Log.e(TAG, "Datenbank konnte nicht angelegt werden", e);
			}
		}
	}

	protected abstract boolean checkDataBase();

	public abstract void copyDataBase() throws IOException;

	protected abstract String getDB_PATH_AND_NAME();

	// die Datenbank ist fertig: kein Anlegen, kein Umbau
	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}

	/**
	 * A version change leaves the file as it is; no migration runs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/**
	 * Overriding this stops SQLiteOpenHelper from throwing when the file's version is higher than
	 * the one passed in.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
