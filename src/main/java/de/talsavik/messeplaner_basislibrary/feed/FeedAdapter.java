/*
 * Binds a list of feed entries to list rows, showing each entry's title in a row inflated from
 * list_item_feed or reused from a recycled row.
 */
package de.talsavik.messeplaner_basislibrary.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.talsavik.messeplaner_basislibrary.R;

import java.util.ArrayList;

/**
 * Der Listadapter für die Feedliste
 *
 */

public class FeedAdapter extends ArrayAdapter<FeedData> {

	private final ArrayList<FeedData> objects;

	public FeedAdapter(Context context, int textViewResourceId,
			ArrayList<FeedData> objects) {
		super(context, textViewResourceId, objects);
		this.objects = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vw = convertView;
		LayoutInflater vi;
		if (vw == null) {
			vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			vw = vi.inflate(R.layout.list_item_feed, null);
		}
		// Reads the list passed to the constructor; a null entry returns the row without setting
		// its title, so a recycled row keeps its old text.
		FeedData msg = objects.get(position);
		if (msg != null) {
			
			TextView MessageText = (TextView) vw
					.findViewById(R.id.txtFeedTitel);
			if (MessageText != null) {
				MessageText.setText(msg.getTitel());
			}

		}
		return vw;
	}

}
