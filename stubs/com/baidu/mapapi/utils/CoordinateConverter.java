// Stand-in for the Baidu Map SDK's CoordinateConverter (not served by any registry): converts
// COMMON (GCJ-02) coordinates to Baidu's BD-09 with the usual public formula.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * Only COMMON; the SDK also converts from GPS.
     */
    public enum CoordType { COMMON }

    private CoordType from;
    private LatLng coord;

    public CoordinateConverter from(CoordType type) {
        this.from = type;
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        this.coord = latLng;
        return this;
    }

    /** Returns null when the source type or the point is missing. */
    public LatLng convert() {
        if (from == null || coord == null) return null;
        double x = coord.longitude, y = coord.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
