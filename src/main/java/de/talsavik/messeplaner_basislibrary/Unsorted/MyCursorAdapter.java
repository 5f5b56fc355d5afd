/*
 * Base cursor adapter that keeps its context and builds a one-line hall and stand summary from the
 * current cursor row. Only the pairs HALLE1/STAND1 to HALLE6/STAND6 are read. Hall text goes
 * through the application's prepareHallenStringDoppelpunkt, and stand text gets the stand label.
 * Only SQL NULL drops a part, so empty strings are still joined.
 */
package de.talsavik.messeplaner_basislibrary.Unsorted;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;

import de.talsavik.messeplaner_basislibrary.R;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;

public class MyCursorAdapter extends SimpleCursorAdapter
{
	/**
	 * Package-visible so subclasses can read resources and the application context.
	 */
	final Context myContext;

	public MyCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags)
	{
		super(context, layout, c, from, to, flags);
		myContext = context;
	}

	/**
	 * The cursor must already be on a row and contain all twelve hall and stand columns.
	 */
	protected String getHallenListe(final Cursor cursor)
	{
		MesseApplication myGlobalApp = (MesseApplication)myContext.getApplicationContext();
		String hallen;
		String stand;
		String erg = "";
		// TODO: Details dazu machen
		// Hallenliste befüllen
		String hallenliste = "";
		// The first hall has no separator; every later hall part starts with ", ".
		int col = cursor.getColumnIndex("HALLE1");
		if (!cursor.isNull(col))
		{
			hallen = cursor.getString(col);
			hallen = myGlobalApp.prepareHallenStringDoppelpunkt(hallen);
		}
		else
		{
			hallen = "";
		}
		int col2 = cursor.getColumnIndex("STAND1");
		if (!cursor.isNull(col2))
		{
			stand = " " + myContext.getString(R.string.stand_doppelpunkt) + cursor.getString(col2);
		}
		else
		{
			stand = "";
		}
		hallenliste = hallen + stand;

		// The comma belongs to the hall part, so a NULL HALLE2 with STAND2 "B2" adds only " " plus
		// the stand label and "B2", with no comma.
		col = cursor.getColumnIndex("HALLE2");
		if (!cursor.isNull(col))
		{
			hallen = ", " + myGlobalApp.prepareHallenStringDoppelpunkt(cursor.getString(col));
		}
		else
		{
			hallen = "";
		}
		col2 = cursor.getColumnIndex("STAND2");
		if (!cursor.isNull(col2))
		{
			stand = " " + myContext.getString(R.string.stand_doppelpunkt) + cursor.getString(col2);
		}
		else
		{
			stand = "";
		}
		// With HALLE1 "3", STAND1 "A1", HALLE2 "5" and STAND2 "B2", the text so far is the
		// prepared "3", a space, the label and "A1", then ", ", the prepared "5", a space, the
		// label and "B2".
		hallenliste = hallenliste + hallen + stand;

		col = cursor.getColumnIndex("HALLE3");
		if (!cursor.isNull(col))
		{
			hallen = ", " + myGlobalApp.prepareHallenStringDoppelpunkt(cursor.getString(col));
		}
		else
		{
			hallen = "";
		}
		col2 = cursor.getColumnIndex("STAND3");
		if (!cursor.isNull(col2))
		{
			stand = " " + myContext.getString(R.string.stand_doppelpunkt) + cursor.getString(col2);
		}
		else
		{
			stand = "";
		}
		hallenliste = hallenliste + hallen + stand;

		col = cursor.getColumnIndex("HALLE4");
		if (!cursor.isNull(col))
		{
			hallen = ", " + myGlobalApp.prepareHallenStringDoppelpunkt(cursor.getString(col));
		}
		else
		{
			hallen = "";
		}
		col2 = cursor.getColumnIndex("STAND4");
		if (!cursor.isNull(col2))
		{
			stand = " " + myContext.getString(R.string.stand_doppelpunkt) + cursor.getString(col2);
		}
		else
		{
			stand = "";
		}
		hallenliste = hallenliste + hallen + stand;

		col = cursor.getColumnIndex("HALLE5");
		if (!cursor.isNull(col))
		{
			hallen = ", " + myGlobalApp.prepareHallenStringDoppelpunkt(cursor.getString(col));
		}
		else
		{
			hallen = "";
		}
		col2 = cursor.getColumnIndex("STAND5");
		if (!cursor.isNull(col2))
		{
			stand = " " + myContext.getString(R.string.stand_doppelpunkt) + cursor.getString(col2);
		}
		else
		{
			stand = "";
		}
		hallenliste = hallenliste + hallen + stand;

		col = cursor.getColumnIndex("HALLE6");
		if (!cursor.isNull(col))
		{
			hallen = ", " + myGlobalApp.prepareHallenStringDoppelpunkt(cursor.getString(col));
		}
		else
		{
			hallen = "";
		}
		col2 = cursor.getColumnIndex("STAND6");
		if (!cursor.isNull(col2))
		{
			stand = " " + myContext.getString(R.string.stand_doppelpunkt) + cursor.getString(col2);
		}
		else
		{
			stand = "";
		}
		hallenliste = hallenliste + hallen + stand;

		erg = hallenliste;
		return erg;
	}
}
