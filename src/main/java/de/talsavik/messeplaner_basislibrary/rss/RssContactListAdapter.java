/*
 * Builds list rows for contact entries, each a JSONObject from the contact feed. Each row shows an
 * optional picture plus name, role, phone and email, and hides any field the entry lacks.
 */
package de.talsavik.messeplaner_basislibrary.rss;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.talsavik.messeplaner_basislibrary.R;
import de.talsavik.messeplaner_basislibrary.basisreader.RssListAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RssContactListAdapter extends RssListAdapter {
    private static final String TAG = RssContactListAdapter.class.getName();


    public RssContactListAdapter(Activity activity, List<JSONObject> jobs) {
        super(activity, jobs);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        // A new row is inflated on every call and convertView is not reused, so each row starts
        // with all fields visible.
        View rowView = inflater.inflate(R.layout.rsslist_contact_item, null);
        JSONObject job = getItem(position);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.rssreader_defaultrowlayout_image);
        TextView txtName = (TextView) rowView.findViewById(R.id.rssreader_contact_name);
        TextView txtFunktion = (TextView) rowView.findViewById(R.id.rssreader_contact_funktion);
        TextView txtTelefon = (TextView) rowView.findViewById(R.id.rssreader_contact_telefon);
        TextView txtEmail = (TextView) rowView.findViewById(R.id.rssreader_contact_email);

        try {

            // 1. Bild
            if (imageView != null && job != null) {
                // Puts the row's ImageView into the entry itself under imgview. Each rebuild of
                // the row overwrites it with the newest view.
                job.put("imgview", imageView);
            }
            // A bitmap already stored under IMG is shown at once. Without one, the layout's
            // default image stays.
            if (job.has("IMG")) {
                try {
                    imageView.setImageBitmap((Bitmap) job.get("IMG"));
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                    e.printStackTrace();
                }
            }

            // 2. Person, Funktion, Telefon , Email
            if (job.has("title")) {
                txtName.setText((String) job.get("title"));
            } else {
                txtName.setVisibility(View.GONE);
            }
            if (job.has("role")) {
                txtFunktion.setText((String) job.get("role"));
            } else {
                txtFunktion.setVisibility(View.GONE);
            }
            if (job.has("phone")) {
                txtTelefon.setText((String) job.get("phone"));
            } else {
                txtTelefon.setVisibility(View.GONE);
            }
            if (job.has("email")) {
                txtEmail.setText((String) job.get("email"));
            } else {
                txtEmail.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            // A JSONException here skips the remaining fields, but the row is still returned.
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }

        return rowView;
    }

}
