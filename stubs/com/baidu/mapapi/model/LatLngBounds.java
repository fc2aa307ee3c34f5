// Stand-in for the Baidu Map SDK's LatLngBounds (not served by any registry): the smallest
// latitude / longitude box holding every point given to its Builder.
package com.baidu.mapapi.model;

public class LatLngBounds {
    public final LatLng northeast;
    public final LatLng southwest;

    LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public static class Builder {
        private double minLat = Double.NaN, maxLat, minLng, maxLng;

        public Builder include(LatLng point) {
            if (point == null) return this;
            if (Double.isNaN(minLat)) {
                minLat = maxLat = point.latitude;
                minLng = maxLng = point.longitude;
            } else {
                minLat = Math.min(minLat, point.latitude);
                maxLat = Math.max(maxLat, point.latitude);
                minLng = Math.min(minLng, point.longitude);
                maxLng = Math.max(maxLng, point.longitude);
            }
            return this;
        }

        public LatLngBounds build() {
            if (Double.isNaN(minLat)) {
                return new LatLngBounds(new LatLng(0, 0), new LatLng(0, 0));
            }
            return new LatLngBounds(new LatLng(maxLat, maxLng), new LatLng(minLat, minLng));
        }
    }
}
