package de.talsavik.messeplaner_basislibrary.hallenplaene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import de.talsavik.messeplaner_basislibrary.BaseActivity;
import de.talsavik.messeplaner_basislibrary.R;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.update.HallenUpdateManager;

import java.util.List;
import java.util.Map;

/**
 * Darstellung der Auflistung aller Hallen in einer Listenansicht.
 * Wurde eine Haller ausgwählt, erfolgt der Aufruf der Hallenplanansicht für die ausgwählte Halle.
 *
 */

public class HallenlistuebersichtActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = HallenlistuebersichtActivity.class.getName();

   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SimpleAdapter hallenAdapter = getSimpleAdapter();

        ListView hallenlienlisteListView = (ListView) this.findViewById(R.id.hallenliste_listview);

        hallenlienlisteListView.setAdapter(hallenAdapter);
        hallenlienlisteListView.setOnItemClickListener(this);

    }

    /**
     * Liefert den erzeugten SimpleAdapter
     *
     *
     * @return Erzeugter SimpleAdapter zur Anzeige in der Halliste
     */
    private SimpleAdapter getSimpleAdapter() {
        List<Map<String, String>> data = prepareHallenData();
        String[] from = {"Hallenname"};
        // Binds "Hallenname" into txtHallenname of list_item_halle.
        int[] to = {R.id.txtHallenname};
        return new SimpleAdapter(this, data, R.layout.list_item_halle,
                from, to);
    }

    @Override
    protected int getLayoutForViewStub() {
        return R.layout.content_hallenuebersicht;
    }

    /** Wurde ein Listeneintrag ausgewählt, so wird die Hallenübersicht bzw. der Hallenplan
     *  zur ausgewählten Halle aufgerufen.
     * @param parent
     *          Elternobjekt, in welchem der Calbbackaufruf stattfindet
     * @param view
     *          View, welches das Event auslöste
     * @param position
     *          Position, an welcher der Klick erfolgt ist
     * @param id
     *          ID, an welcher der Klick erfolgt ist
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Map<String, String> hallenData  = (Map<String, String>)parent.getItemAtPosition(position);
        if (hallenData.values().iterator().hasNext()) {
            // The first value the map yields is taken as the entry key, whichever key it belongs
            // to.
            String eintragKey = hallenData.values().iterator().next();

            // "" when the entry has no "Hallenname" key.
            String hallenName = hallenData.containsKey("Hallenname") ? hallenData.get("Hallenname") : "";

            //Spezialfall Hallenübersicht
            if ("hallenuebersicht".equals(eintragKey)){

                Intent intent = new Intent(this, HallenuebersichtActivity.class);
                startActivity(intent);
            }
            else {
                // The concrete hall plan screen comes from the application. It receives the
                // display name and the entry key as extras.
                Intent intent = ((MesseApplication)getApplicationContext()).getHallenIntent(this);
                intent.putExtra("hallName",hallenName);
                intent.putExtra("hallenkey", eintragKey);

                startActivity(intent);
            }

        }

    }

    /**
     * Preparation of data vor the list of all existing Halls
     *
     * @return List of Hallen data structure
     */
    private List<Map<String, String>> prepareHallenData() {
        HallenUpdateManager hallenUpdateManager = new HallenUpdateManager(this);
        return hallenUpdateManager.getHallendataList(true);
    }

}
