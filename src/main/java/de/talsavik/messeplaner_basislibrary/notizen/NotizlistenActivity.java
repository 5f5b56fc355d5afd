/*
 * Lists exhibitors that have notes, using the app data's notes cursor, and opens the matching
 * detail screen on tap. Each onResume creates a new NotizenCursorAdapter on a fresh cursor and
 * closes the previous adapter's cursor. checkForEmptyAdapter toggles the centered empty hint, both
 * on load and through the adapter's ItemListener after a delete. The content layout is handed to
 * BaseActivity via getLayoutForViewStub.
 */
package de.talsavik.messeplaner_basislibrary.notizen;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.talsavik.messeplaner_basislibrary.AusstellerdetailActivity;
import de.talsavik.messeplaner_basislibrary.BaseActivity;
import de.talsavik.messeplaner_basislibrary.PremiumdetailActivity;
import de.talsavik.messeplaner_basislibrary.R;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;

public class NotizlistenActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private static final String TAG = "de.talsavik.messeplaner_basislibrary.notizen.NotizlistenActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onResume() {
        super.onResume();

        // Rebuilding on every resume picks up notes created or deleted on a detail screen.
        initAdapter();
    }

    private void initAdapter() {
        NotizenCursorAdapter adapter = getNotizenAdapter();

        // Uses the new cursor's count, so the empty state is settled before the list is attached.
        int count = adapter.getCount();
        checkForEmptyAdapter(count);

        final ListView listview = (ListView) findViewById(R.id.notizenliste_listview);
        // Absent on the first resume. Releasing the old cursor here keeps repeated resumes from
        // leaving cursors open. The cast assumes only NotizenCursorAdapter is ever set on this
        // list.
        if (listview.getAdapter() != null) {
            // der Cursor des vorigen Adapters wird geschlossen
            ((NotizenCursorAdapter) listview.getAdapter()).changeCursor(null);
        }
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        // Lets deletions inside the list update the empty hint without a full rebuild.
        adapter.setItemListener(new NotizenCursorAdapter.ItemListener() {
            @Override
            public void onRemove(int count) {
                checkForEmptyAdapter(count);
            }
        });
    }

    private NotizenCursorAdapter getNotizenAdapter() {
        // Get a Cursor and prepare the ListAdapter
        Cursor cursor = MesseApplication.getAppData().getNotizenCursor();

        // Paired by index with the view IDs below: NAME1 goes to txtAusstellername, HALLE1 to
        // txtNotizHinweis. The adapter's getView overwrites txtNotizHinweis with the note summary.
        String[] columns = new String[]{
                "NAME1",
                "HALLE1"};

        int[] to = new int[]{
                R.id.txtAusstellername,
                R.id.txtNotizHinweis};

        // Flags 0 registers no content observer, so new data arrives only through a freshly
        // queried cursor.
        NotizenCursorAdapter adapter = new NotizenCursorAdapter(this, R.layout.notizen_list_item, cursor, columns, to, 0);
        return adapter;
    }

    /**
     * Both states are set explicitly because the views outlive each rebuild. GONE removes the hint
     * from the layout entirely when entries exist.
     */
    private void checkForEmptyAdapter(int count) {
        // falls die Notizliste leer ist
        // keine Einträge, absoluter Hinweis in der Mitte
        if (count == 0) {
            TextView txtleereNotizenliste = (TextView) findViewById(R.id.txtleereNotizenliste);
            txtleereNotizenliste.setVisibility(View.VISIBLE);

            LinearLayout notizliste_linearlayout = (LinearLayout) findViewById(R.id.notizliste_linearlayout);
            notizliste_linearlayout.setGravity(Gravity.CENTER);
        } else {
            findViewById(R.id.txtleereNotizenliste).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.notizliste_linearlayout)).setGravity(Gravity.NO_GRAVITY);
        }
    }

    @Override
    protected int getLayoutForViewStub() {
        // Inflated by BaseActivity into its view stub.
        return R.layout.content_notizenliste;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = null;
        // The row id chooses between the premium and the standard exhibitor detail screen.
        if (MesseApplication.getAppData().istPremiumeintrag(id) ) {
            intent = new Intent(this, PremiumdetailActivity.class);
        } else {
            intent = new Intent(this, AusstellerdetailActivity.class);
        }
        // The id is narrowed to int for the extra, which assumes row ids stay within the int
        // range.
        intent.putExtra("AUSSTELLERID", (int) id);
        startActivity(intent);
    }
}
