package com.google.android.gms.maps;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.model.Polygon;

import java.util.List;

/**
 * Testhilfe zum Stand-in der Karte: die Karte einer Activity, ihre Flaechen, und ein Klick auf eine
 * Flaeche an den Listener, wie ihn die echte Karte gibt.
 */
public final class KarteImTest {

    private KarteImTest() {
    }

    public static GoogleMap karte(FragmentActivity activity, int fragmentId) {
        // The lambda can only assign through an effectively final reference, hence the one-element
        // array.
        final GoogleMap[] karte = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId))
                .getMapAsync(googleMap -> karte[0] = googleMap);
        // getMapAsync delivers on the main looper. Without idling it first, karte[0] would still
        // be null here.
        shadowOf(Looper.getMainLooper()).idle();
        return karte[0];
    }

    public static List<Polygon> flaechen(GoogleMap karte) {
        // This class sits in the map package so it can read the package-private fields directly.
        return karte.polygons;
    }

    public static void klick(GoogleMap karte, Polygon flaeche) {
        // The activity must already have set a polygon click listener on the map.
        karte.onPolygonClickListener.onPolygonClick(flaeche);
    }
}
