// Stand-in for the Google Maps SDK class LatLngBounds (plain, draws nothing).
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    final LatLng southwest;
    final LatLng northeast;

    /**
     * Unchecked here, while the SDK throws when the southwest latitude exceeds the northeast
     * latitude.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** The midpoint of the bounds (across the antimeridian when southwest lies east of northeast). */
    public LatLng getCenter() {
        double lat = (southwest.latitude + northeast.latitude) / 2d;
        double west = southwest.longitude;
        double east = northeast.longitude;
        double lng = west <= east ? (west + east) / 2d : (west + east + 360d) / 2d;
        return new LatLng(lat, lng);
    }

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY;
        private double east = Double.NEGATIVE_INFINITY;

        public Builder() {
        }

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            // Plain longitude min and max; the SDK may choose the narrower box across the
            // antimeridian.
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            return this;
        }

        public LatLngBounds build() {
            if (Double.isInfinite(south)) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
