/*
 * Binds exhibitor list rows from a cursor: the name from column 1, the hall summary from the
 * parent's getHallenListe, and a logo for premium rows. getView positions the cursor itself,
 * reuses inflated rows through a ViewHolder kept in the view tag, and resets the icon and its
 * margins on every call.
 */
package de.talsavik.messeplaner_basislibrary.Unsorted;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.talsavik.messeplaner_basislibrary.R;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;

public class MyAusstellerlisteCursorAdapter extends MyCursorAdapter
{
	private final LayoutInflater inflater;

	public MyAusstellerlisteCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags)
	{
		super(context, layout, c, from, to, flags);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent)
	{
		final ViewHolder holder;

		Cursor cursor = getCursor();
		// getView is overridden directly, so the cursor has to be moved here; otherwise columns
		// would be read from whatever row it was last on.
		cursor.moveToPosition(position);

		if (view == null)
		{
			holder = new ViewHolder();
			// Inflated without a parent; the holder is stored in the tag so a recycled row skips
			// the findViewById calls.
			view = inflater.inflate(R.layout.ausstellerliste_list_item, null);
			holder.imgPremium_icon = (ImageView) view.findViewById(R.id.imgPremium_icon);
			holder.txtAusstellername = (TextView) view.findViewById(R.id.txtAusstellername);
			holder.txtHalle = (TextView) view.findViewById(R.id.txtHalle);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}

		holder.txtAusstellername.setText(cursor.getString(1));

		// TODO: Detais zu den Hallen und Ständen

		final String hallenliste = getHallenListe(cursor);
		holder.txtHalle.setText(hallenliste);

		// Premium Icon und die Farbe muss man jeweils neu setzen, weil die Zeilen anscheinend recycelt werden
		// und da holt man dann einfach was da war!
		holder.imgPremium_icon.setImageResource(0);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		holder.imgPremium_icon.setImageBitmap(null);
		layoutParams.setMargins(0, 0, 0, 0);

		// is premium?
		int columnIndex = cursor.getColumnIndex("PREMIUM");
		// Only the exact value 1 marks a premium row, and column 0 is taken as the exhibitor id
		// for the logo.
		if (cursor.getInt(columnIndex) == 1)
		{
			holder.imgPremium_icon.setImageBitmap(MesseApplication.getAppData().getAusstellerLogo(cursor.getInt(0)));
			// Ten density-independent pixels turned into pixels; at a density of 2.0 the right
			// margin is 20 px.
			int margin_right = (int) (10 * myContext.getResources().getDisplayMetrics().density);
			layoutParams.setMargins(0, 0, margin_right, 0);
		}
		holder.imgPremium_icon.setLayoutParams(layoutParams);

		// view is the view of the current row
		return view;
	}

	/**
	 * Caches the three child views of one row for reuse.
	 */
	static class ViewHolder
	{
		ImageView imgPremium_icon;
		TextView txtAusstellername;
		TextView txtHalle;
	}
}
