/*
 * Converts a point from the map SDK's bd09ll coordinates to gcj02 with a fixed offset and small
 * polar corrections; GpsTracker uses it on each point it writes to a track file.
 */
package com.zenvolio.app.module.map.location;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public class MapCoordinates {
    public static double PI = 3.14159265358979324;
    public static double X_PI = 3.14159265358979324 * 3000.0 / 180.0;
    public static double EARTH_RADIUS = 6378245.0;
    public static double ECCENTRICITY = 0.00669342162296594323;

    private static CoordinateConverter converter = new CoordinateConverter();


    /**
     * 执行从百度坐标(bd09ll)到国测局坐标(gcj02)的转换算法
     */
    public static LatLng convertCoordinates(final double bdLat, final double bdLon) {
        // Removes the fixed shift first, then corrects radius z by the sine term and angle theta
        // by the cosine term before converting back to latitude and longitude.
        double x = bdLon - 0.0065, y = bdLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double lng = z * Math.cos(theta);
        double lat = z * Math.sin(theta);
        return new LatLng(lat, lng);
    }


}
