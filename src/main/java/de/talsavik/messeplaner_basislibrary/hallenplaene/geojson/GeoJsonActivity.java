/*
 * Shows one exhibition hall as coloured GeoJSON polygons on a Google map with no base tiles,
 * highlights a selected stand and shows exhibitor details in a bottom container. onResume reads
 * the hall, stand and exhibitor extras into fields, and setUpMap requests the map. onMapReady then
 * runs the one-time load: it builds two copies of the same GeoJSON layer, keeps only this hall's
 * ceiling polygons in one and its stand polygons in the other, styles and adds both, places logo
 * markers on premium stands, and moves the camera. Stand and marker clicks share the highlight
 * list and the current exhibitor fields.
 */
package de.talsavik.messeplaner_basislibrary.hallenplaene.geojson;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.geojson.GeoJsonFeature;
import com.google.maps.android.geojson.GeoJsonLayer;
import com.google.maps.android.geojson.GeoJsonPolygon;
import com.google.maps.android.geojson.GeoJsonPolygonStyle;

import de.talsavik.messeplaner_basislibrary.AusstellerdetailActivity;
import de.talsavik.messeplaner_basislibrary.AusstellerlisteActivity;
import de.talsavik.messeplaner_basislibrary.BaseActivity;
import de.talsavik.messeplaner_basislibrary.PremiumdetailActivity;
import de.talsavik.messeplaner_basislibrary.R;
import de.talsavik.messeplaner_basislibrary.Unsorted.Aussteller;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.update.HallenUpdateManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoJsonActivity extends BaseActivity implements OnMapReadyCallback {
    /**
     * Log tag shared by every log call in the class.
     */
    private static final String TAG = GeoJsonActivity.class.getName();
    /**
     * Name of the plan file asked for from HallenUpdateManager; the bundled raw resource is used
     * when that yields no layer.
     */
    private static final String GEOJSON_FILENAME = "ipm_hallenplan.json";
    private GoogleMap mMap;

    /**
     * Camera target used only when the bounds for centring cannot be built.
     */
    private static final LatLng MESSE_ESSEN = new LatLng(51.427324, 6.994171);
    /**
     * Normalised hall name compared against each feature's "hall" property by both filters and
     * passed to every exhibitor query.
     */
    private String hallName;
    private String standName;
    private String ausstellerIdent;
    private long ausstellerId;

    /**
     * Stand features currently drawn in the active colour, kept so the next selection can restore
     * them to the inactive style.
     */
    private ArrayList<GeoJsonFeature> aktiveStandList = new ArrayList<>();

    /**
     * Exhibitor last loaded by adjustAussteller; setPremiumMarker overwrites it for each exhibitor
     * it reads, and setExhibitorContainerContent displays whatever it holds.
     */
    private Aussteller aussteller;
    /**
     * Colour strings use the #AARRGGBB form of Color.parseColor, so the leading 80 gives roughly
     * half opacity (128 of 255).
     */
    private final String STAND_INAKTIV_BACKGROUND = "#80434d57";
    private final String STAND_AKTIV_BACKGROUND = "#76b729";
    private final String STAND_BORDER = "#80ffffff";
    private final int STAND_BORDER_WIDTH = 3;

    /**
     * Alpha 16 hex is 22 of 255, so hall ceilings are only faintly tinted; the border width of 0
     * draws no visible outline.
     */
    private final String HALLE_HINTERGRUND = "#16434d57";
    private final String HALLE_BORDER = "#ffffff";
    private final int HALLE_BORDER_WIDTH = 0;
    /**
     * Street-level zoom used both for a single exhibitor and for the fallback camera position.
     */
    private final static int ZOOM_EINZELAUSSTELLER = 18;

    /**
     * Field-level bounds builder filled by centerHallen; it is not reset, which fits because
     * onMapReady loads the layers only once.
     */
    private LatLngBounds.Builder builder = new LatLngBounds.Builder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the asynchronous map request; onMapReady does the actual drawing.
        setUpMap();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // These fields are read by the filters and centring that onMapReady starts, so they have
        // to be set before that load runs.
        hallName = getIntent().getStringExtra("hallName");
        if (null == hallName){
            hallName = "";
        }
        else{
            // Strips every occurrence of the halle_leerzeichen string so the name can match the
            // plain "hall" values in the GeoJSON.
            hallName = prepareHallenString(hallName);
        }

        // The title is formatted from the hall name before the two special cases below replace
        // both name and title.
        String titleString = ((MesseApplication) getApplicationContext()).prepareHallenStringDoppelLeerzeichen(hallName);
        // Two halls are keyed differently in the data: "GH" becomes the full foyer name, and
        // either "GA" or the localised galeria label becomes "GA".
        if (hallName.equals("GH")) {
            hallName = "Foyer Grugahalle";
            titleString = getString(R.string.halle_foyer);
        }else if (hallName.equals("GA") || hallName.equals(getString(R.string.halle_galeria))) {
            hallName = "GA";
            titleString = getString(R.string.halle_galeria);
        }

        setTitle(titleString);
        standName = getIntent().getStringExtra("standName");
        if (null == standName){
            standName = "";
        }

        ausstellerIdent = getIntent().getStringExtra("ausstellerID");
        if (null == ausstellerIdent){
            ausstellerIdent = "";
        }

        // Hides any exhibitor shown earlier, before the map is set up again.
        clearExhibitorContainerContent();

        // A second map request is harmless because onMapReady returns at once when mMap is already
        // set.
        setUpMap();

    }

    @Override
    protected int getLayoutForViewStub() {
        return R.layout.content_geojson_halle;
    }

    /**
     * Two separate layers are parsed from the same source so each can be filtered on its own;
     * removing a feature from one leaves the other untouched.
     */
    private void retrieveFileFromResource() {
        // Als Layer nur einen Layer den gemeinsamen Standlayer
        GeoJsonLayer standLayer = getGeoJsonLayer();
        // DeckenLayer wird nur für die Hallenhintergründe benötigt und die müssen nicht abgeglichen werden
        GeoJsonLayer deckenLayer = getGeoJsonLayer();

        // Order matters: the white background goes first, then ceilings, then stands. Stand
        // filtering also places the premium markers, and the camera is moved only after both
        // layers are filtered.
        setMapBackground();
        filterHallenDecke(deckenLayer);
        addDeckenLayerToMap(deckenLayer);
        filterHallenStaende(standLayer);
        addStandLayerToMap(standLayer);

        centerHallen(deckenLayer,standLayer);
    }

    /**
     * With an exhibitor id the camera zooms onto the stand named by standName; without one it fits
     * all remaining ceiling polygons on screen.
     */
    private void centerHallen(GeoJsonLayer deckenLayer, GeoJsonLayer standLayer){
        // Wird ein AusstellerIdent übergeben dann wird die Halle zentriert auf der der Aussteller liegt, sonst auf die Halle selber
        if(!ausstellerIdent.isEmpty()){
            // Only the first point of each ring of the matching stand goes into the bounds, so the
            // centre is an approximation of the stand and not its exact middle.
            for (GeoJsonFeature feature : standLayer.getFeatures()) {
                try {
                    // First point of each ring of the selected stand
                    GeoJsonPolygon polygon = (GeoJsonPolygon) feature.getGeometry();
                    for (List<LatLng> ring : polygon.getCoordinates()) {
                        LatLng latLng = ring.get(0);
                        String standNameTemp=feature.getProperty("stdnr");

                        if (standName.equals(standNameTemp)) {
                            builder.include(latLng);
                        }
                    }
                } catch (Exception e) {
                    // A feature whose geometry is not a polygon fails the cast and is skipped
                    // after logging.
                    Log.e(TAG, e.getMessage());
                }
            }
        }

        else{
            // Include all the Hallendecken in a bounds-builder
            for (GeoJsonFeature feature : deckenLayer.getFeatures()) {
                // The ceiling layer has already been filtered to this hall, so every ceiling
                // polygon left contributes all of its points.
                if ("decke".equals(feature.getProperty("type"))) {
                    try {
                        GeoJsonPolygon polygon = (GeoJsonPolygon) feature.getGeometry();
                        for (List<LatLng> ring : polygon.getCoordinates()) {
                            for(LatLng latLang : ring) {
                                builder.include(latLang);
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        }


        CameraUpdate cu;
        LatLng center = MESSE_ESSEN;
        try {
            // build throws IllegalStateException when nothing was included, for example when no
            // stand matched; the catch below then falls back to MESSE_ESSEN at zoom 18.
            LatLngBounds bounds = builder.build();

            if (!ausstellerIdent.isEmpty()) {
                center = bounds.getCenter();
                cu = CameraUpdateFactory.newLatLngZoom(center, ZOOM_EINZELAUSSTELLER);
            } else {
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;
                // Example: a 1080-pixel-wide screen gives 1080 * 0.12 = 129.6, cast to 129 pixels
                // of padding on each side.
                int padding = (int) (width * 0.12); // offset from edges of the map 12% of screen

                // Passing the screen size explicitly lets the bounds be applied even if the map
                // view has not yet been measured.
                cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            cu = CameraUpdateFactory.newLatLngZoom(center,ZOOM_EINZELAUSSTELLER);
        }
        getMap().moveCamera(cu);
    }

    /**
     * Styles are set on the features before addLayerToMap, so the polygons are drawn with them
     * from the start.
     */
    private void addDeckenLayerToMap(GeoJsonLayer deckenLayer) {
        for (GeoJsonFeature feature : deckenLayer.getFeatures()) {
            if ("decke".equals(feature.getProperty("type"))) {
                colorizePolygon(feature, HALLE_HINTERGRUND, HALLE_BORDER, HALLE_BORDER_WIDTH);
            }
        }
        deckenLayer.addLayerToMap();
    }

    /**
     * Keeps a feature only when its "hall" matches hallName ignoring case and its type is "decke";
     * everything else is removed.
     */
    private void filterHallenDecke(GeoJsonLayer deckenLayer) {
        ArrayList<GeoJsonFeature> removeFeatures = new ArrayList<GeoJsonFeature>();
        for (GeoJsonFeature feature : deckenLayer.getFeatures()) {
            String halle = feature.getProperty("hall");

            // Example: hallName "3" and halle "3" keep the feature only if it is a ceiling; halle
            // "" or "4" always drops it.
            if((hallName.toLowerCase().equals(halle.toLowerCase()) && !halle.isEmpty())){
                if (!"decke".equals(feature.getProperty("type"))) {
                    removeFeatures.add(feature);
                }
            } else{
                removeFeatures.add(feature);
            }
        }
        // Removal happens in a second loop so the feature collection is not changed while it is
        // being iterated.
        for (GeoJsonFeature feature : removeFeatures){
            deckenLayer.removeFeature(feature);
        }
    }

    /**
     * Opposite of filterHallenDecke: keeps this hall's non-ceiling features, and here the hall
     * comparison is case-sensitive.
     */
    private void filterHallenStaende(GeoJsonLayer standLayer) {
        ArrayList<GeoJsonFeature> removeFeatures = new ArrayList<GeoJsonFeature>();
        for (GeoJsonFeature feature : standLayer.getFeatures()) {
            String halle = feature.getProperty("hall");
            if((hallName.equals(halle) && !halle.isEmpty())){
                if ("decke".equals(feature.getProperty("type"))) {
                    removeFeatures.add(feature);
                }
                else{
                    // Setzen der Marker bei den Ständen wo Premiumeinträge sind
                    setPremiumMarker(feature);
                }
            } else{
                removeFeatures.add(feature);
            }
        }
        for (GeoJsonFeature feature : removeFeatures){
            standLayer.removeFeature(feature);
        }

        closePremiumCursor();
    }

    /**
     * Looks up the exhibitors at this hall and stand and adds one logo marker at the stand centre
     * for each premium exhibitor, so a stand shared by two premium exhibitors gets two stacked
     * markers.
     */
    private void setPremiumMarker(GeoJsonFeature feature){
        // Get Stand of Feature
        String standNumber = feature.getProperty("stdnr");
        // Get all Aussteller von der Halle zu dem Stand
        Cursor cursor = MesseApplication.getAppData().getAusstellerProStandCursor(hallName, standNumber, "", true);
        try {
            if(cursor.moveToFirst()){
                do{
                    // Loading each row into the shared aussteller field means the field ends up
                    // holding the last exhibitor read.
                    adjustAussteller(cursor.getLong(cursor.getColumnIndex("_id")));
                    // Ist der Aussteller auch ein Premiumaussteller
                    if(aussteller.istPremiumeintrag()){
                        // Logo-Marker in der Mitte des Standes
                        try{
                            LatLng center = getCenterLatLngFromPolygon(feature);
                            // Anchor 0.5, 0.5 centres the logo bitmap on the stand position
                            // instead of resting its bottom edge there.
                            MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f);
                            Marker mr = mMap.addMarker(markerOptions.position(center)
                            .icon(BitmapDescriptorFactory.fromBitmap(MesseApplication.getAppData().getAusstellerLogo((int) aussteller._id))));
                            // The tag lets the marker click listener recover the stand feature.
                            mr.setTag(feature);
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        };
                    }
                }while(cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }finally {
            // The cursor is closed in finally whether the loop completes or throws.
            cursor.close();
        }
    }

    private void addStandLayerToMap(GeoJsonLayer standLayer) {
        // A numeric exhibitor id from the intent loads that exhibitor and shows its container at
        // once; a non-numeric id leaves ausstellerId at 0, so nothing is shown and
        // openExhibitorActivity does nothing.
        if(!ausstellerIdent.isEmpty()){
            ausstellerId = 0;
            try {
                ausstellerId = Long.parseLong(ausstellerIdent.trim());
                adjustAussteller();
                setExhibitorContainerContent();
            } catch (NumberFormatException nfe) {
                Log.e(TAG, "NumberFormatException: " + nfe.getMessage());
            }
        }

        // Colours are applied before addLayerToMap so no stand appears with the default style.
        addColorsToMarkers(standLayer);
        standLayer.addLayerToMap();

        // Tapping a stand hides the container, moves the highlight to that stand, then either
        // opens the exhibitor list when several exhibitors share it or shows the single exhibitor.
        standLayer.setOnFeatureClickListener(new GeoJsonLayer.GeoJsonOnFeatureClickListener() {
            @Override
            public void onFeatureClick(GeoJsonFeature feature) {
                //Stand wurde angeklickt
                //Das entsprechende Feature wird hier übergeben
                clearExhibitorContainerContent();
                if(null != feature) {
                    if (feature.hasGeometry()) {
                        // Only polygon stands react; ceilings never do, even though the stand
                        // layer has no ceilings left after filtering.
                        if (feature.getGeometry().getType().equals("Polygon")) {
                            if (!"decke".equals(feature.getProperty("type"))) {
                                //Wenn schon ein Stand aktiv ist die Farbe wieder entfernen und neuen markieren
                                removeActiveStandColor();
                                // Farbe des angeklickten Standes ändern
                                colorizePolygon(feature, STAND_AKTIV_BACKGROUND, STAND_BORDER, STAND_BORDER_WIDTH);
                                // Aktiver Stand der clipbordliste hinzufügen
                                aktiveStandList.add(feature);

                                String standNumber = feature.getProperty("stdnr");
                                int anzahl = MesseApplication.getAppData().getAusstellerProStand(hallName, standNumber);
                                // The highlight stays on the stand even when the list screen is
                                // opened.
                                if (anzahl > 1) {
                                    Intent nextScreen = new Intent(GeoJsonActivity.this, AusstellerlisteActivity.class);
                                    // Hier könnte man dann noch die AusstellerID mitgeben um auf das entsprechende Listitem zu springen für Liste
                                    nextScreen.putExtra("hallName", hallName);
                                    nextScreen.putExtra("standName", standNumber);
                                    startActivity(nextScreen);
                                }else{
                                    // ausstellerId is overwritten even when the lookup returns 0
                                    // or less, so a later container tap then opens nothing.
                                    ausstellerId = MesseApplication.getAppData().getAusstellerIDfromAusstellerHalleStand(hallName, standNumber);
                                    if (ausstellerId > 0) {
                                        adjustAussteller();
                                        setExhibitorContainerContent();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        // A premium logo marker covers part of its stand, so its click repeats the stand-click
        // logic using the feature stored in the marker tag.
        getMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Log.d(TAG, "MarkerKlick");
                Log.d(TAG, "Marker-Tag: " + marker.getTag());

                //Stand wurde angeklickt
                //Das entsprechende Feature wird hier übergeben
                GeoJsonFeature feature = (GeoJsonFeature) marker.getTag();
                clearExhibitorContainerContent();
                if(null != feature) {
                    if (feature.hasGeometry()) {
                        if (feature.getGeometry().getType().equals("Polygon")) {
                            if (!"decke".equals(feature.getProperty("type"))) {
                                //Wenn schon ein Stand aktiv ist die Farbe wieder entfernen und neuen markieren
                                removeActiveStandColor();
                                // Farbe des angeklickten Standes ändern
                                colorizePolygon(feature, STAND_AKTIV_BACKGROUND, STAND_BORDER, STAND_BORDER_WIDTH);
                                // Aktiver Stand der clipbordliste hinzufügen
                                aktiveStandList.add(feature);

                                String standNumber = feature.getProperty("stdnr");
                                int anzahl = MesseApplication.getAppData().getAusstellerProStand(hallName, standNumber);
                                if (anzahl > 1) {
                                    Intent nextScreen = new Intent(GeoJsonActivity.this, AusstellerlisteActivity.class);
                                    // Hier könnte man dann noch die AusstellerID mitgeben um auf das entsprechende Listitem zu springen für Liste
                                    nextScreen.putExtra("hallName", hallName);
                                    nextScreen.putExtra("standName", standNumber);
                                    startActivity(nextScreen);
                                }else{
                                    ausstellerId = MesseApplication.getAppData().getAusstellerIDfromAusstellerHalleStand(hallName, standNumber);
                                    if (ausstellerId > 0) {
                                        adjustAussteller();
                                        setExhibitorContainerContent();
                                    }
                                }
                            }
                        }
                    }
                }
                // Returning false keeps the map's default marker behaviour, which centres the
                // camera on the marker.
                return false;
            }
        });

    }

    /**
     * A fresh style is built per call and always assigned; if a colour string fails to parse, the
     * properties not yet set keep their defaults.
     */
    private void colorizePolygon(GeoJsonFeature feature, String backgroundColor, String borderColor, int borderWidth){
        GeoJsonPolygonStyle standStyle = new GeoJsonPolygonStyle();
        try {
            standStyle.setStrokeColor(Color.parseColor(borderColor));
            standStyle.setFillColor(Color.parseColor(backgroundColor));
            standStyle.setStrokeWidth(borderWidth);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        feature.setPolygonStyle(standStyle);
    }

    /**
     * All previously active stands share one inactive style object, the same colours
     * addColorsToMarkers uses for unselected stands.
     */
    private void removeActiveStandColor(){
        GeoJsonPolygonStyle standStyle = new GeoJsonPolygonStyle();
        standStyle.setFillColor(Color.parseColor(STAND_INAKTIV_BACKGROUND));
        standStyle.setStrokeColor(Color.parseColor(STAND_BORDER));
        standStyle.setStrokeWidth(STAND_BORDER_WIDTH);

        for (GeoJsonFeature feature : aktiveStandList) {
            feature.setPolygonStyle(standStyle);
        }
        // Clearing the list keeps it holding only the currently highlighted stands.
        aktiveStandList.clear();
    }

    /**
     * Despite its name this styles stand polygons: the stand whose "stdnr" equals standName is
     * drawn active and recorded in aktiveStandList, and all others inactive.
     */
    private void addColorsToMarkers(GeoJsonLayer layer) {
        for (GeoJsonFeature feature : layer.getFeatures()) {
            if (!"decke".equals(feature.getProperty("type"))) {
                if(!standName.isEmpty()) {
                    if(standName.equals(feature.getProperty("stdnr"))){
                        colorizePolygon(feature, STAND_AKTIV_BACKGROUND, STAND_BORDER, STAND_BORDER_WIDTH);

                        aktiveStandList.add(feature);
                    }else{
                        colorizePolygon(feature, STAND_INAKTIV_BACKGROUND, STAND_BORDER, STAND_BORDER_WIDTH);
                    }
                }else{
                    colorizePolygon(feature, STAND_INAKTIV_BACKGROUND, STAND_BORDER, STAND_BORDER_WIDTH);
                }
            }
        }
    }

    /**
     * Returns the centre of the polygon's bounding box, not its centroid: corners (0,0), (0,2) and
     * (2,2) give bounds (0,0) to (2,2) and centre (1,1).
     */
    private LatLng getCenterLatLngFromPolygon(GeoJsonFeature feature){
        LatLngBounds.Builder builder1 = new LatLngBounds.Builder();

        try {
            // Include all points of all rings of the polygon
            GeoJsonPolygon polygon = (GeoJsonPolygon) feature.getGeometry();
            for (List<LatLng> ring : polygon.getCoordinates()) {
                for(LatLng latLang : ring) {
                    builder1.include(latLang);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        // An empty builder throws here; setPremiumMarker catches that and skips the marker.
        LatLngBounds bounds = builder1.build();
        return bounds.getCenter();
    }

    private GoogleMap getMap() {
        // null until onMapReady has stored the map.
        return mMap;
    }

    /**
     * Requests the map asynchronously; {@link #onMapReady(GoogleMap)} is called once it is available.
     */
    private void setUpMap() {
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Guards against the second getMapAsync from onResume so layers, markers and listeners are
        // set up only once.
        if (null != mMap) {
            return;
        }
        mMap = googleMap;
        // Hides the toolbar that would otherwise appear on marker taps.
        mMap.getUiSettings().setMapToolbarEnabled(false);
        retrieveFileFromResource();
    }

    private void setMapBackground() {
        // MAP_TYPE_NONE drops the base tiles, and the white rectangle from latitude 44 to 56 and
        // longitude 1 to 21 (ring closed by repeating its first point) covers the MESSE_ESSEN area
        // as a plain backdrop.
        getMap().setMapType(GoogleMap.MAP_TYPE_NONE);
        PolygonOptions polygonOptions = new PolygonOptions()
                .add(new LatLng(56D, 1D), new LatLng(56D, 21D), new LatLng(44D, 21D), new LatLng(44D, 1D), new LatLng(56D, 1D));
        polygonOptions.fillColor(Color.WHITE);
        getMap().addPolygon(polygonOptions);
    }

    /**
     * Uses the ausstellerId field; an id of 0 or less leaves the previously loaded exhibitor in
     * place.
     */
    private void adjustAussteller(){
        if(ausstellerId > 0) {
            aussteller = new Aussteller(ausstellerId, this);
        }
    }

    /**
     * Same as above for an explicit id, used while iterating the premium cursor without touching
     * ausstellerId.
     */
    private void adjustAussteller(long exhibitorId){
        if(exhibitorId > 0) {
            aussteller = new Aussteller(exhibitorId, this);
        }
    }

    private void clearExhibitorContainerContent(){
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.austellerContainer);
        ImageView logoImage = (ImageView) findViewById(R.id.ausstellerContainerImage);
        TextView ausstellername = (TextView)findViewById(R.id.ausstellerContainerAusstellername);
        TextView ausstellerhalle = (TextView)findViewById(R.id.ausstellerContainerAusstellerhalle);

        // Hiding the container plus clearing its texts and logo keeps stale data from showing if
        // it becomes visible again.
        layout.setVisibility(View.GONE);
        ausstellername.setText("");
        ausstellerhalle.setText("");
        logoImage.setImageBitmap(null);
    }

    private void setExhibitorContainerContent(){
        // Converts the 10dp logo margin to pixels: at density 2.0 the right margin is 20 pixels.
        float scale = getResources().getDisplayMetrics().density;
        ImageView logoImage = (ImageView) findViewById(R.id.ausstellerContainerImage);
        TextView ausstellername = (TextView)findViewById(R.id.ausstellerContainerAusstellername);
        TextView ausstellerhalle = (TextView)findViewById(R.id.ausstellerContainerAusstellerhalle);

        if(aussteller != null) {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.austellerContainer);
            layout.setVisibility(View.VISIBLE);
            // Bei leerer Stringvariablen beinhaltet stringBuilder immer noch 2 Whitespaces -> leerzeichen
            ausstellername.setText((aussteller.NAME1 + " " + aussteller.NAME2 + " " + aussteller.NAME3).trim());
            MesseApplication messeApplication = (MesseApplication) getApplicationContext();
            // Each of the nine hall and stand pairs adds a formatted hall, a space, the stand
            // label and the stand number only when its hall is non-empty; the entries are joined
            // with no separator.
            ausstellerhalle.setText((!aussteller.HALLE1.isEmpty() ? messeApplication.prepareHallenStringDoppelpunkt(aussteller.HALLE1)+" "+getString(R.string.stand_doppelpunkt) + aussteller.STAND1 : "") +
                    (!aussteller.HALLE2.isEmpty() ? messeApplication.prepareHallenStringDoppelpunkt(aussteller.HALLE2)+" "+getString(R.string.stand_doppelpunkt) + aussteller.STAND2 : "") +
                    (!aussteller.HALLE3.isEmpty() ? messeApplication.prepareHallenStringDoppelpunkt(aussteller.HALLE3)+" "+getString(R.string.stand_doppelpunkt) + aussteller.STAND3 : "") +
                    (!aussteller.HALLE4.isEmpty() ? messeApplication.prepareHallenStringDoppelpunkt(aussteller.HALLE4)+" "+getString(R.string.stand_doppelpunkt) + aussteller.STAND4 : "") +
                    (!aussteller.HALLE5.isEmpty() ? messeApplication.prepareHallenStringDoppelpunkt(aussteller.HALLE5)+" "+getString(R.string.stand_doppelpunkt) + aussteller.STAND5 : "") +
                    (!aussteller.HALLE6.isEmpty() ? messeApplication.prepareHallenStringDoppelpunkt(aussteller.HALLE6)+" "+getString(R.string.stand_doppelpunkt) + aussteller.STAND6 : "") +
                    (!aussteller.HALLE7.isEmpty() ? messeApplication.prepareHallenStringDoppelpunkt(aussteller.HALLE7)+" "+getString(R.string.stand_doppelpunkt) + aussteller.STAND7 : "") +
                    (!aussteller.HALLE8.isEmpty() ? messeApplication.prepareHallenStringDoppelpunkt(aussteller.HALLE8)+" "+getString(R.string.stand_doppelpunkt) + aussteller.STAND8 : "") +
                    (!aussteller.HALLE9.isEmpty() ? messeApplication.prepareHallenStringDoppelpunkt(aussteller.HALLE9)+" "+getString(R.string.stand_doppelpunkt) + aussteller.STAND9 : ""));


            // Only PREMIUM equal to 1 shows the logo with its right margin; any other value clears
            // the image and margin.
            if(aussteller.PREMIUM == 1) {
                logoImage.setImageBitmap(MesseApplication.getAppData().getAusstellerLogo((int) aussteller._id));
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, (int) (10 * scale), 0);
                logoImage.setLayoutParams(layoutParams);
            }else{
                logoImage.setImageBitmap(null);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 0);
                logoImage.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Takes a View so it can serve as a click handler for the exhibitor container.
     */
    public void onClickAusstellerContainer(View v){
        openExhibitorActivity();
    }

    private void openExhibitorActivity(){
        // Does nothing unless a positive exhibitor id has been set by a stand click or the intent.
        if(ausstellerId > 0) {
            Intent nextScreen = null;
            if(MesseApplication.getAppData().istPremiumeintrag(ausstellerId)){
                nextScreen = new Intent(this, PremiumdetailActivity.class);
            }else{
                nextScreen = new Intent(this, AusstellerdetailActivity.class);
            }
            // The id is passed as an int under "AUSSTELLERID", so the long value is narrowed here.
            nextScreen.putExtra("AUSSTELLERID", (int)ausstellerId);
            startActivity(nextScreen);
        }
    }


    /**
     * Creates a {@link GeoJsonLayer} from the updated hall plan file, or from "res/raw" if none is available.
     */
    protected GeoJsonLayer getGeoJsonLayer() {
        // Tries the updated plan first; a null stream, read error or JSON error leaves layer null
        // and triggers the raw-resource fallback below. null is returned if both sources fail.
        GeoJsonLayer layer = null;
        try {
            InputStream inputStream = new HallenUpdateManager(GeoJsonActivity.this).getGeoJson(GEOJSON_FILENAME);
            if (inputStream != null) {
                StringBuilder sb = new StringBuilder();

                BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                // Lines are appended without newlines, which JSON parsing tolerates because line
                // breaks are only whitespace between tokens.
                while ((line = r.readLine()) != null) {
                    sb.append(line);
                }
                r.close();
                inputStream.close();

                JSONObject json = new JSONObject(sb.toString());
                // The layer is bound to the current map, so this must run after onMapReady has set
                // mMap.
                layer = new GeoJsonLayer(getMap(), json);
            }
        } catch (JSONException e) {
            Log.e(TAG, "GeoJSON file could not be converted to a JSONObject");
        } catch (Exception e) {
            Log.e(TAG, "GeoJSON file could not be read");
        }
        if (layer == null) {
            // kein oder kein lesbares Update: der Plan aus "res/raw"
            try {
                layer = new GeoJsonLayer(getMap(), R.raw.ipm_hallenplan, this);
            } catch (Exception e) {
                Log.e(TAG, "GeoJSON file could not be read");
            }
        }

        return layer;
    }

    private String prepareHallenString(String sourceString){
        // Removes every occurrence of the halle_leerzeichen resource string from the given name.
        return sourceString.replace(getString(R.string.halle_leerzeichen),"");
    }


    private void closePremiumCursor(){
    }
}
