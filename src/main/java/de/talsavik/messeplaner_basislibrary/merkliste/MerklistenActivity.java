/*
 * Shows the saved exhibitor entries from the app data's Merkliste cursor and opens the matching
 * detail screen when one is tapped. Every onResume builds a new adapter on a fresh cursor and
 * releases the previous adapter's cursor. checkForEmptyAdapter switches between the centered empty
 * hint and the normal list. It is called once on load and again through the adapter's ItemListener
 * whenever the star button removes an entry. BaseActivity places the content layout returned by
 * getLayoutForViewStub.
 */
package de.talsavik.messeplaner_basislibrary.merkliste;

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

public class MerklistenActivity extends BaseActivity
        implements AdapterView.OnItemClickListener {

    private static final String TAG = "de.talsavik.messeplaner_basislibrary.merkliste.MerklistenActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilding here rather than in onCreate means that returning from a detail screen shows
        // entries added or removed there.
        initAdapter();
    }

    private void initAdapter() {
        MyMerklistenCursorAdapter adapter = getMerklistenAdapter();

        // The count comes from the new cursor, so the empty hint is correct before the list is
        // attached.
        int count = adapter.getCount();
        checkForEmptyAdapter(count);

        final ListView listview = (ListView) findViewById(R.id.merkliste_listview);
        // On the first resume the list has no adapter yet. The cast assumes this list only ever
        // holds a MyMerklistenCursorAdapter. Without changeCursor(null), each resume would leave
        // the replaced cursor open.
        if (listview.getAdapter() != null) {
            // der Cursor des vorigen Adapters wird geschlossen
            ((MyMerklistenCursorAdapter) listview.getAdapter()).changeCursor(null);
        }
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        // Removals via the star button report the new row count here, so the empty hint appears as
        // soon as the last entry is deleted.
        adapter.setItemListener(new MyMerklistenCursorAdapter.ItemListener() {
            @Override
            public void onRemove(int count) {
                checkForEmptyAdapter(count);
            }
        });
    }

    private MyMerklistenCursorAdapter getMerklistenAdapter() {
        // Get a Cursor and prepare the ListAdapter
        Cursor cursor = MesseApplication.getAppData().getMerklistenCursor();

        // Paired by index with the view IDs below: NAME1 goes to txtAusstellername, HALLE1 to
        // txtHalle.
        String[] columns = new String[]{
                "NAME1",
                "HALLE1"};

        int[] to = new int[]{
                R.id.txtAusstellername,
                R.id.txtHalle};

        // Flags 0 means the adapter registers no content observer. Fresh data arrives only through
        // a new cursor, either here or after a delete.
        MyMerklistenCursorAdapter adapter = new MyMerklistenCursorAdapter(this, R.layout.merklisten_list_item, cursor, columns, to, 0);
        return adapter;
    }

    /**
     * Both branches are needed because the same views persist across resumes and removals. GONE
     * hides the hint without reserving space. A count of 0 also centers the layout's contents.
     */
    private void checkForEmptyAdapter(int count) {
        // falls die merkliste leer ist
        // keine Einträge, absoluter Hinweis in der Mitte
        if (count == 0) {
            TextView txtleereMerkliste = (TextView) findViewById(R.id.txtleereMerkliste);
            txtleereMerkliste.setVisibility(View.VISIBLE);

            LinearLayout favoritenliste_linearlayout = (LinearLayout) findViewById(R.id.favoritenliste_linearlayout);
            favoritenliste_linearlayout.setGravity(Gravity.CENTER);
        } else {
            findViewById(R.id.txtleereMerkliste).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.favoritenliste_linearlayout)).setGravity(Gravity.NO_GRAVITY);
        }
    }

    @Override
    protected int getLayoutForViewStub() {
        // This layout is inflated into the stub provided by BaseActivity.
        return R.layout.content_merklisten;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = null;
        // id is the row id the cursor adapter reports for the tapped row. It decides between the
        // premium and the normal detail screen.
        if (MesseApplication.getAppData().istPremiumeintrag(id) ) {
            intent = new Intent(this, PremiumdetailActivity.class);
        } else {
            intent = new Intent(this, AusstellerdetailActivity.class);
        }
        // The cast to int assumes row ids fit in the int range.
        intent.putExtra("AUSSTELLERID", (int) id);
        startActivity(intent);
    }
}
