/*
 * Builds one list row per feed item stored as a JSONObject, reading the keys topline, title,
 * description, date and IMG. A row part whose key is missing is hidden or left empty, and the
 * row's ImageView is also put into the item itself.
 */
package de.talsavik.messeplaner_basislibrary.basisreader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.talsavik.messeplaner_basislibrary.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RssListAdapter extends ArrayAdapter<JSONObject> {

	private static final String TAG = RssListAdapter.class.getCanonicalName();


	public RssListAdapter(Activity context, List<JSONObject> objects) {
		// Resource id 0 is passed because getView inflates its own row layout and never uses the
		// ArrayAdapter default.
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The constructor only accepts an Activity, so this cast of the context holds.
		LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
		// A fresh row is inflated for every call; convertView is not reused.
		View rowView = inflater.inflate(R.layout.rsslist_list_item, null);
        JSONObject item = getItem(position);

        final TextView topline = (TextView) rowView.findViewById(R.id.rssreader_defaultrowlayout_topline);
        final TextView headline = (TextView) rowView.findViewById(R.id.rssreader_defaultrowlayout_headline);
		final TextView bottomline = (TextView) rowView.findViewById(R.id.rssreader_defaultrowlayout_bottomline);
        final TextView body = (TextView) rowView.findViewById(R.id.rssreader_defaultrowlayout_text);
		final ImageView imgview = (ImageView) rowView.findViewById(R.id.rssreader_defaultrowlayout_image);

		try {
            // The row's ImageView is stored in the item under "imgview", so the JSON object holds
            // a reference to the view of its current row.
            if (imgview != null && item != null) item.put("imgview", imgview);

            if (item.has("IMG")){
                try {
                    // The "IMG" value must be a Bitmap object, not a string; RssReader puts no
                    // such key itself.
                    imgview.setImageBitmap((Bitmap) item.get("IMG"));
                } catch (JSONException e) {

                    Log.e(TAG, e.getMessage());
                    e.printStackTrace();
                }
            }

            if (item.has("topline")) {
                topline.setText((String) item.get("topline"));
            } else {
                // Without a topline key the view is removed from layout; RssReader's generator
                // does not set this key.
                topline.setVisibility(View.GONE);
            }
            if (item.has("title")) {
                // RssReader removes the title key when an item has no title, and the headline then
                // keeps the layout's text.
                headline.setText((String) item.get("title"));
            }
            // The description is rendered as HTML, so tags left in it after RssReader removes the
            // image tag are interpreted; a missing key gives an empty body.
            body.setText(Html.fromHtml(item.has("description") ? (String) item.get("description") : ""));
            if (item.has("date")) {
                bottomline.setText((String) item.get("date"));
            } else {
                // Without a date the bottom line is removed from the layout.
                bottomline.setVisibility(View.GONE);
            }
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}

		return rowView;
	}


}
