// Stand-in for the Baidu Map SDK's BaiduMap (not served by any registry): keeps the overlays it is
// given, the map status (centre, zoom, type) and the my-location layer in memory and draws nothing.
// The projection is a real Web-Mercator one over the MapView's size.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationClickListener {
        boolean onMyLocationClick();
    }

    static final float MIN_ZOOM = 3f, MAX_ZOOM = 21f;

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    LatLng center = new LatLng(39.914935, 116.403119);
    float zoom = 12f;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMyLocationClickListener myLocationClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    int viewWidth() {
        return view.getWidth();
    }

    int viewHeight() {
        return view.getHeight();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update != null) update.applyTo(this);
    }

    /** Applied at once: there is no animation to wait for. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    /**
     * Stored only; the SDK uses this configuration for the mode and icon of its location layer.
     */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    /**
     * The type is only stored and never read back; the SDK switches between normal and satellite
     * tiles.
     */
    public void setMapType(int type) {
        mapType = type;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        myLocationClickListener = listener;
    }

    /** A tap at view pixel (x, y): the topmost marker near it, else my location, else the map. */
    void onTap(float x, float y) {
        float slop = 24 * view.getResources().getDisplayMetrics().density;
        Marker hit = null;
        for (Overlay overlay : new ArrayList<>(overlays)) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                float[] p = projection.toPixels(marker.getPosition());
                if (Math.abs(p[0] - x) <= slop && Math.abs(p[1] - y) <= slop
                        && (hit == null || marker.zIndex >= hit.zIndex)) {
                    hit = marker;
                }
            }
        }
        if (hit != null && markerClickListener != null && markerClickListener.onMarkerClick(hit)) {
            return;
        }
        if (myLocationEnabled && myLocationData != null && myLocationClickListener != null) {
            float[] p = projection.toPixels(new LatLng(myLocationData.latitude, myLocationData.longitude));
            if (Math.abs(p[0] - x) <= slop && Math.abs(p[1] - y) <= slop
                    && myLocationClickListener.onMyLocationClick()) {
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromPixels(x, y));
        }
    }
}
