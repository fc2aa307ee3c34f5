// Stand-in for the Baidu Map SDK's MapStatusUpdate (not served by any registry): one change of the
// map's centre and/or zoom, applied by BaiduMap.setMapStatus / animateMapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private final LatLng center;
    private final LatLngBounds bounds;
    private final Float zoom;
    private final float zoomBy;

    MapStatusUpdate(LatLng center, LatLngBounds bounds, Float zoom, float zoomBy) {
        this.center = center;
        this.bounds = bounds;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    /**
     * Sets the map's centre and zoom fields at once, with no animation or drawing, where the SDK's
     * map engine moves the rendered map.
     */
    void applyTo(BaiduMap map) {
        if (center != null) map.center = center;
        if (bounds != null) {
            map.center = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                    (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
            double dx = Math.abs(Projection.worldX(bounds.northeast.longitude) - Projection.worldX(bounds.southwest.longitude));
            double dy = Math.abs(Projection.worldY(bounds.southwest.latitude) - Projection.worldY(bounds.northeast.latitude));
            int w = map.viewWidth(), h = map.viewHeight();
            if (w > 0 && h > 0 && (dx > 0 || dy > 0)) {
                double zx = dx > 0 ? Math.log(w / (dx * 256.0)) / Math.log(2) : BaiduMap.MAX_ZOOM;
                double zy = dy > 0 ? Math.log(h / (dy * 256.0)) / Math.log(2) : BaiduMap.MAX_ZOOM;
                map.zoom = clamp((float) Math.min(zx, zy));
            }
        }
        if (zoom != null) map.zoom = clamp(zoom);
        if (zoomBy != 0) map.zoom = clamp(map.zoom + zoomBy);
    }

    private static float clamp(float z) {
        return Math.max(BaiduMap.MIN_ZOOM, Math.min(BaiduMap.MAX_ZOOM, z));
    }
}
