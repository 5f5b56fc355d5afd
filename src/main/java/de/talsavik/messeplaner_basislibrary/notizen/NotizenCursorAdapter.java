/*
 * Fills list rows with an exhibitor name, a short summary of that exhibitor's text and photo
 * notes, and a button that deletes the notes. getView positions the shared cursor, recycles row
 * views through a ViewHolder tag and sets the summary from getNotizenString. getNotizenString
 * reads the AID from whatever row the cursor is on, so it relies on getView having positioned it
 * first. A successful delete swaps in a fresh notes cursor and reports the new row count to the
 * ItemListener.
 */
package de.talsavik.messeplaner_basislibrary.notizen;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.talsavik.messeplaner_basislibrary.R;
import de.talsavik.messeplaner_basislibrary.Unsorted.MyCursorAdapter;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;

class NotizenCursorAdapter extends MyCursorAdapter {

    /**
     * Kept to resolve the note string and the photo plural in getNotizenString.
     */
    private final Context myContext;

    private final LayoutInflater inflater;

    private ItemListener itemListener;



    /**
     * Holds a row's child views so lookups happen only on first inflation.
     */
    static class ViewHolder {
        Button btnNotizloeschen;
        TextView txtAusstellername;
        TextView txtNotizHinweis;

    }
    public NotizenCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        this.myContext = context;
        inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Cursor cursor = getCursor();
        // Required both for the column reads here and for getNotizenString, which reads
        // getCursor() at its current position.
        cursor.moveToPosition(position);

        ViewHolder viewHolder;
        // General ListView optimization code.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.notizen_list_item, null);

            viewHolder.btnNotizloeschen = (Button) convertView.findViewById(R.id.btnNotizloeschen);
            viewHolder.txtAusstellername = (TextView) convertView.findViewById(R.id.txtAusstellername);
            viewHolder.txtNotizHinweis = (TextView) convertView.findViewById(R.id.txtNotizHinweis);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // ausstellername
        String ausstellername = cursor.getString(1);
        // Reads column 1 by position, so this depends on the notes query's column order.
        viewHolder.txtAusstellername.setText(ausstellername);

        // Suche mal, welche Hallen zu dem Aussteller gehören
        String halleText = getHallenListe(cursor);

        // NotizenHinweis
        String ausstellernotizText = getNotizenString();
        // Replaces any text bound to txtNotizHinweis with the note summary. For a row with no
        // notes the summary is an empty string.
        viewHolder.txtNotizHinweis.setText(ausstellernotizText);

        // loeschButton (Stern)
        // an den Button muss die AID gehängt werden
        final String AusstellerAID = cursor.getString(cursor.getColumnIndex("AID"));

        // There is no null check here, so notizen_list_item must contain btnNotizloeschen. The
        // listener is reset on each bind so recycled rows act on their current AID.
        viewHolder.btnNotizloeschen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the delete reports failure, the list and cursor stay unchanged.
                boolean erfolgreich = MesseApplication.getAppData().loescheNotizEintrag(AusstellerAID);

                if (erfolgreich) {
                    Cursor cur = MesseApplication.getAppData().getNotizenCursor();
                    // Closes the old cursor and refreshes the list from the requeried notes.
                    changeCursor(cur);

                    // hat das listview jetzt keine einträge mehr, dann habe ich einen numlines Eintrag
                    if (itemListener != null || cur.getCount() == 0) {
                        int count = cur.getCount();
                        // Passes the remaining count so the activity can show its empty hint at 0.
                        itemListener.onRemove(count);
                    }
                }
            }
        });
        return convertView;
    }

    public void setItemListener(ItemListener listener) {
        this.itemListener = listener;
    }

    public interface ItemListener {
        void onRemove(int count);
    }

    /**
     * Example: with one text note and 3 photos the result is "1 " + the notiz string, then "; ",
     * then the plural text for 3. With photos only, the result is just the plural text. With
     * neither, it is an empty string.
     */
    private String getNotizenString() {
        Cursor cursor = getCursor();
        final String AusstellerAID = cursor.getString(cursor.getColumnIndex("AID"));
        // Text notes are looked up by the numeric exhibitor id derived from the AID, while photo
        // notes are counted by the AID itself.
        long ausstellerid = MesseApplication.getAppData().getAusstellerIdFromAID(AusstellerAID);

        // Suche, ober text und eine Fotonotiz zu dem Aussteller gehören
        String ausstellernotizText = "";
        boolean hatausstellertext = MesseApplication.getAppData().hatAusstellerTextNotiz(ausstellerid);
        if (hatausstellertext) {
            // The count is always "1" because only the presence of a text note is checked, not how
            // many there are.
            ausstellernotizText = "1 " + myContext.getString(R.string.notiz);
        }
        int anzahlFotonotizen = MesseApplication.getAppData().getAnzahlFotonotizenProAussteller(AusstellerAID);
        boolean hatFoto = anzahlFotonotizen > 0 ? true : false;
        if (hatFoto) {
            // The count both selects the plural form and fills its format argument.
            String fototext = myContext.getResources().getQuantityString(R.plurals.anzahl_an_fotonotizen, anzahlFotonotizen, anzahlFotonotizen);
            // "; " is added only when both a text part and a photo part exist.
            if (ausstellernotizText.isEmpty()) {
                ausstellernotizText = fototext;
            } else {
                ausstellernotizText = ausstellernotizText + "; " + fototext;
            }
        }
        return ausstellernotizText;
    }



}
