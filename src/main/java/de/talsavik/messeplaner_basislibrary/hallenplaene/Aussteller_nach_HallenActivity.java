/*
 * Lists the halls by name and, when one is tapped, opens the exhibitor list filtered to that hall.
 * Rows come from HallenUpdateManager as maps whose "Hallenname" entry fills the single text line
 * of a built-in list layout.
 */
package de.talsavik.messeplaner_basislibrary.hallenplaene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import de.talsavik.messeplaner_basislibrary.BaseActivity;
import de.talsavik.messeplaner_basislibrary.R;
import de.talsavik.messeplaner_basislibrary.update.HallenUpdateManager;

import java.util.List;
import java.util.Map;

/**
 * Auflistung aller Aussteller nach Hallen
 *
 */

public class Aussteller_nach_HallenActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = Aussteller_nach_HallenActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        SimpleAdapter hallenAdapter = getSimpleAdapter();

        // The lookup runs after super.onCreate, which must already have put this list view into
        // the content view; otherwise the next two calls fail on a null reference.
        ListView hallenlienlisteListView = (ListView) this.findViewById(R.id.aussteller_nach_hallen_listview);

        hallenlienlisteListView.setAdapter(hallenAdapter);
        hallenlienlisteListView.setOnItemClickListener(this);

    }

    private SimpleAdapter getSimpleAdapter() {
        List<Map<String, String>> data = prepareHallenData();
        String[] from = {"Hallenname"};
        int[] to = {android.R.id.text1};
    return new SimpleAdapter(this, data, android.R.layout.simple_list_item_1,
                from, to);

    }

    @Override
    protected int getLayoutForViewStub() {
        return R.layout.content_aussteller_nach_hallen;
    }



    private List<Map<String, String>> prepareHallenData() {

        HallenUpdateManager hallenUpdateManager = new HallenUpdateManager(this);
        return hallenUpdateManager.getAussteller_HallendataList(false);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Map<String, String> hallenData  = (Map<String, String>)parent.getItemAtPosition(position);

        // The first value the map's iterator yields is sent as the filter, so for maps with
        // several keys the choice depends on the map's order; an empty map ignores the tap.
        if (hallenData.values().iterator().hasNext()) {
            String hallenFilter = hallenData.values().iterator().next();

            Intent intent = new Intent(this, Ausstellerliste_nach_HallenActivity.class);
            // Ausstellerliste_nach_HallenActivity reads this key to filter its query and to build
            // its title.
            intent.putExtra("HALLENFILTER", hallenFilter);

            startActivity(intent);

        }


    }
}
