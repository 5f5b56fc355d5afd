package com.google.android.gms.maps.model;

/** Testhilfe zum Stand-in der Karte: die Fuellfarbe, mit der eine Flaeche auf die Karte kam. */
public final class FlaecheImTest {

    private FlaecheImTest() {
    }

    public static int fuellfarbe(Polygon flaeche) {
        // options is the PolygonOptions the polygon was added with. It can only be reached from
        // this package.
        return flaeche.options.getFillColor();
    }
}
