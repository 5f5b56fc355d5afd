/*
 * Fills list rows with the exhibitor name, the hall list and a star button that removes the entry
 * from the Merkliste. getView positions the shared cursor on the requested row and reuses row
 * views through a ViewHolder stored in the view tag. It binds a click handler that deletes by the
 * row's AID. After a successful delete, the handler swaps in a freshly queried cursor and passes
 * the new row count to the ItemListener.
 */
package de.talsavik.messeplaner_basislibrary.merkliste;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import de.talsavik.messeplaner_basislibrary.R;
import de.talsavik.messeplaner_basislibrary.Unsorted.MyCursorAdapter;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;

class MyMerklistenCursorAdapter extends MyCursorAdapter {

    private final LayoutInflater inflater;

    /**
     * Null until the activity calls setItemListener after constructing the adapter.
     */
    private ItemListener itemListener;

    public interface ItemListener {
        void onRemove(int count);
    }

    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        ImageButton imgBtnMerklisteloeschen;
        TextView txtAusstellername;
        TextView txtHalle;

    }
    public MyMerklistenCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cursor cursor = getCursor();
        // One cursor serves all rows, so it must be moved to this position before any column is
        // read below.
        cursor.moveToPosition(position);

        ViewHolder viewHolder;
        // General ListView optimization code.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the root element's layout parameters from XML are
            // not applied.
            convertView = inflater.inflate(R.layout.merklisten_list_item, null);
            viewHolder.imgBtnMerklisteloeschen = (ImageButton) convertView.findViewById(R.id.imgBtnMerklisteloeschen);
            viewHolder.txtAusstellername = (TextView) convertView.findViewById(R.id.txtAusstellername);
            viewHolder.txtHalle = (TextView) convertView.findViewById(R.id.txtHalle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Ausstellername
        String ausstellername = cursor.getString(1);
        // The name comes from column 1 by position, so this depends on the column order of the
        // Merkliste query.
        viewHolder.txtAusstellername.setText(ausstellername);

        // Hallenliste
        String halleText = getHallenListe(cursor);
        // The hall text is built by the base class from the current cursor row.
        viewHolder.txtHalle.setText(halleText);

        // loeschButton (Stern)
        // an den Button muss die AID gehängt werden
        final String AusstellerAID = cursor.getString(cursor.getColumnIndex("AID"));
        // A row layout without the star button simply gets no delete handling.
        if (viewHolder.imgBtnMerklisteloeschen != null) {
            // The listener is set again on every bind because a recycled row still carries the
            // previous row's handler. The captured AID ties the click to the entry shown at bind
            // time.
            viewHolder.imgBtnMerklisteloeschen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean erfolgreich = MesseApplication.getAppData().loescheMerklistenEintrag(AusstellerAID);

                    if (erfolgreich) {
                        Cursor cur = MesseApplication.getAppData().getMerklistenCursor();
                        // changeCursor closes the old cursor and refreshes the list from the new
                        // one.
                        changeCursor(cur);

                        // hat das listview jetzt keine einträge mehr, dann habe ich einen numlines Eintrag
                        if (itemListener != null || cur.getCount() == 0) {
                            int count = cur.getCount();
                            // Passes the remaining row count, so a count of 0 lets the activity
                            // show its empty hint.
                            itemListener.onRemove(count);
                        }
                    }
                }
            });
        }
        return convertView;
    }

    public void setItemListener(ItemListener listener) {
        this.itemListener = listener;
    }


}
