// Stand-in for the Baidu Map SDK's Projection (not served by any registry): converts between view
// pixels and LatLng with a Web-Mercator projection around the map's centre and zoom.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        return point == null ? null : fromPixels(point.x, point.y);
    }

    static double worldX(double lng) {
        return (lng + 180.0) / 360.0;
    }

    static double worldY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private double scale() {
        return 256.0 * Math.pow(2, map.zoom);
    }

    LatLng fromPixels(float x, float y) {
        double scale = scale();
        double px = worldX(map.center.longitude) * scale + (x - map.viewWidth() / 2.0);
        double py = worldY(map.center.latitude) * scale + (y - map.viewHeight() / 2.0);
        double lng = px / scale * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py / scale))));
        return new LatLng(lat, lng);
    }

    float[] toPixels(LatLng latLng) {
        double scale = scale();
        double x = (worldX(latLng.longitude) - worldX(map.center.longitude)) * scale + map.viewWidth() / 2.0;
        double y = (worldY(latLng.latitude) - worldY(map.center.latitude)) * scale + map.viewHeight() / 2.0;
        return new float[]{(float) x, (float) y};
    }
}
