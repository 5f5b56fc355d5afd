// Stand-in for the Google Maps SDK class Polyline (plain, draws nothing).
package com.google.android.gms.maps.model;

import java.util.List;

public class Polyline {
    private final List<Polyline> owner;
    final PolylineOptions options;
    boolean clickable;

    /** Made by GoogleMap.addPolyline, which owns the list this polyline is kept in. */
    protected Polyline(List<Polyline> owner, PolylineOptions options) {
        this.owner = owner;
        this.options = options;
        this.clickable = options.isClickable();
    }

    public void remove() {
        owner.remove(this);
    }

    /**
     * Stores the flag only, while the SDK also updates the line on the map.
     */
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
