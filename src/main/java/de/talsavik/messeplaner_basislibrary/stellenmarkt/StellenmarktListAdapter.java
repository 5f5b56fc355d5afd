/*
 * Adapter for one level of the job-market tree. Each row, inflated from stellenmarkt_list_item or
 * recycled, shows only the entry's name. It reads entries from the list it was built with, which
 * GruenerStellenmarktActivity fills after loading.
 */
package de.talsavik.messeplaner_basislibrary.stellenmarkt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.talsavik.messeplaner_basislibrary.R;

import java.util.ArrayList;

class StellenmarktListAdapter extends ArrayAdapter<StellenmarktListData> {

	private final ArrayList<StellenmarktListData> objects;
	
	public StellenmarktListAdapter(Context context, int textViewResourceId, ArrayList<StellenmarktListData> objects) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
    }
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.stellenmarkt_list_item, null);
            }
            StellenmarktListData j = objects.get(position);
            // The name is set only when both the entry and the stellenmarktitem view exist;
            // otherwise the row keeps its previous text.
            if (j != null) {
                    TextView txtStelle = (TextView) v.findViewById(R.id.stellenmarktitem);
                    if (txtStelle != null) {
                    	txtStelle.setText(j.getName());
                    }
            }
            return v;
    }
}
