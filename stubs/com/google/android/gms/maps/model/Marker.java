// Stand-in for the Google Maps SDK class Marker (plain, draws nothing).
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> owner;
    final MarkerOptions options;
    private Object tag;

    /** Made by GoogleMap.addMarker, which owns the list this marker is kept in. */
    protected Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public void remove() {
        owner.remove(this);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
