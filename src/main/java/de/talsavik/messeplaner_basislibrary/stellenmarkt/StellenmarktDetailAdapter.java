/*
 * Adapter that renders job entries in rows built from stellenmarkt_list_item3. Each row shows the
 * job name, the description and a publication date reformatted by Utils.modifyDateLayout. A
 * recycled row view is reused, and a new one is inflated only when none is offered.
 */
package de.talsavik.messeplaner_basislibrary.stellenmarkt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.talsavik.messeplaner_basislibrary.R;
import de.talsavik.messeplaner_basislibrary.util.Utils;

import java.util.ArrayList;

class StellenmarktDetailAdapter extends ArrayAdapter<StellenmarktDetailData> {

	/**
	 * The same list reference is handed to ArrayAdapter, so getView and the adapter's count work
	 * on the same entries.
	 */
	private final ArrayList<StellenmarktDetailData> objects;
	
	public StellenmarktDetailAdapter(Context context, int textViewResourceId, ArrayList<StellenmarktDetailData> objects) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
    }
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.stellenmarkt_list_item3, null);
            }
            // Each TextView is null-checked, so a layout lacking one of the ids still fills the
            // others; a null entry leaves the row view as it was inflated or recycled.
            StellenmarktDetailData spd = objects.get(position);
            if (spd != null) {
                    TextView txtStelle = (TextView) v.findViewById(R.id.txtStelle);
                    TextView txtText = (TextView) v.findViewById(R.id.txtStellenbeschreibung);
                    TextView txtDate = (TextView) v.findViewById(R.id.txtStellendatum);
                    if (txtStelle != null) {
                    	txtStelle.setText(spd.getJobName());
                    }
                    if (txtText != null) {
                    	txtText.setText(spd.getJobDescription());
                    }
                    if (txtDate != null) {
                    	String date = Utils.modifyDateLayout(spd.getJobPubDate());
                    	txtDate.setText(date);
                    }
            }
            return v;
    }
}
