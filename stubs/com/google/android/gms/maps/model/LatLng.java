// Stand-in for the Google Maps SDK class LatLng (plain, draws nothing).
package com.google.android.gms.maps.model;

public final class LatLng {
    final double latitude;
    final double longitude;

    public LatLng(double latitude, double longitude) {
        // Like the real SDK: latitude clamped to [-90, 90], longitude wrapped into [-180, 180).
        this.latitude = Math.max(-90d, Math.min(90d, latitude));
        this.longitude = (-180d <= longitude && longitude < 180d)
                ? longitude : ((longitude - 180d) % 360d + 360d) % 360d - 180d;
    }
}
