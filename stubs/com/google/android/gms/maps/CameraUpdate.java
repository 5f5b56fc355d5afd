// Stand-in for the Google Maps SDK class CameraUpdate (plain, draws nothing).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Only keeps the factory arguments; unlike the SDK, nothing moves a map.
 */
public final class CameraUpdate {
    final LatLng latLng;
    final float zoom;
    final LatLngBounds bounds;
    final int width;
    final int height;
    final int padding;

    CameraUpdate(LatLng latLng, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.latLng = latLng;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }
}
