// Stand-in for the Google Maps SDK class Polygon (plain, draws nothing).
package com.google.android.gms.maps.model;

import java.util.List;

public class Polygon {
    private final List<Polygon> owner;
    final PolygonOptions options;
    boolean clickable;

    /** Made by GoogleMap.addPolygon, which owns the list this polygon is kept in. */
    protected Polygon(List<Polygon> owner, PolygonOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public void remove() {
        owner.remove(this);
    }

    /**
     * Stores the flag only, while the SDK also updates the shape on the map.
     */
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
