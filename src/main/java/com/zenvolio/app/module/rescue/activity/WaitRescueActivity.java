/*
 * Shows the user's position on a map while waiting for rescue and reports a converted position to
 * the server every 10 seconds. onCreate sets up the map and binds LocationService. When the
 * service connects, its tracker gets this activity as its callback and a Handler loop with message
 * 1 starts. onPosition stores the converted point used by both the marker and the upload. On the
 * first fix it also draws a circle and a marker and centers the map. onDestroy removes the
 * callback, stops the loop and unbinds.
 */
package com.zenvolio.app.module.rescue.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.map.location.GpsTracker;
import com.zenvolio.app.module.map.location.MapCoordinates;
import com.zenvolio.app.module.map.service.LocationService;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

/**
 * 待救援
 */

public class WaitRescueActivity extends TitleBarActivity implements GpsTracker.LocationCallback {
    private MapView      mapView;
    private BaiduMap     baiduMap;
    private MyLocationData locationData;
    private View         popView;
    private UiSettings   uiSettings;
    private TextView     popTitle;
    private ImageView    popIcon;
    /**
     * Rendered once from popView in initViews, so the distance text set there is fixed into every
     * marker drawn with it.
     */
    private BitmapDescriptor markerIcon;
    private long rescueId;

    private LocationService  locationService;
    private GpsTracker locationProvider;

    /**
     * Makes the circle, marker and recentering happen only on the first fix; later fixes just move
     * the location dot.
     */
    private boolean firstLocation = true;
    /**
     * Checked by the poll handler so that a message already being handled after onDestroy does not
     * upload or reschedule.
     */
    private boolean destroyed;
    /**
     * Stays null until the first fix, and uploadLocation sends nothing while it is null.
     */
    private LatLng targetLatLng;

    /**
     * Reused for every fix with accuracy fixed at 0 and direction set to 0 each time.
     */
    private MyLocationData.Builder locationDataBuilder = new MyLocationData
            .Builder().accuracy(0.0f);

    private void initViews() {
        setTitle("等待救援");
        popView = getLayoutInflater().inflate(R.layout.layout_marker_pop, null);
        popTitle = (TextView) popView.findViewById(R.id.popTitle);
        popTitle.setText("距离：322m");
        popIcon = (ImageView) popView.findViewById(R.id.popIcon);
        popView.findViewById(R.id.popIcon);
        markerIcon = BitmapDescriptorFactory.fromView(popView);

        // Defaults to -1 when the launcher passes no "id"; that value is still sent as the rescue
        // id.
        rescueId = getIntent().getLongExtra("id", -1);

        mapView = (MapView) findViewById(R.id.mapView);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();

        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.map_icon_direction);
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
        baiduMap.setMyLocationConfigeration(config);
        uiSettings = this.baiduMap.getUiSettings();
        baiduMap.setMyLocationEnabled(true);
        uiSettings.setOverlookingGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(true);
        uiSettings.setCompassEnabled(true);
        // 设置地图显示级别
        MapStatusUpdate status = MapStatusUpdateFactory.zoomTo(17);
        baiduMap.animateMapStatus(status);
        bindLocationService();
    }

    private void bindLocationService() {
        Intent intent = new Intent(this, LocationService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
    }

    private void addMarker(LatLng latLng) {
        if (latLng != null) {
            BitmapDescriptor bitmap = this.markerIcon;
            OverlayOptions option = new MarkerOptions()
                    .position(latLng)
                    .icon(bitmap)
                    .zIndex(5);
            Marker marker = (Marker) baiduMap.addOverlay(option);
        }
    }

    private void addCircle(LatLng latLng) {
        OverlayOptions overlayOptions = new CircleOptions().center(latLng)
                .stroke(new Stroke(2, Color.RED))
                .fillColor(0x11ff0000)
                .radius(500);
        baiduMap.addOverlay(overlayOptions);
    }

    /**
     * Polling starts only here, after the tracker exists, so uploads never begin before the
     * service is bound.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            locationService = ((LocationService.LocationBinder) service).getService();
            locationProvider = locationService.getTracker();
            locationProvider.setCallback(WaitRescueActivity.this);
            pollHandler.sendEmptyMessageDelayed(1, 10000L);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            locationService = null;
        }
    };

    private void unbindLocationService() {
        unbindService(serviceConnection);
    }

    /**
     * Each tick uploads and then reschedules message 1 after 10000 ms, forming a fixed 10 s loop.
     * Ticks before the first fix do no upload but still reschedule.
     */
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!destroyed) {
                uploadLocation();
                sendEmptyMessageDelayed(1, 10000L);
            }
        }
    };



    private void uploadLocation() {
        if (locationProvider != null && targetLatLng != null) {
            ApiParam apiParam = new ApiParam();
            apiParam.setUrl(ApiUrls.rescueSavedPosReport);
            apiParam.putParam("iid", appId);
            apiParam.putParam("rid", AppApplication.getUserRole(appId)
                    .getId());
            apiParam.putParam("id", rescueId);

            apiParam.putParam("loc", locationProvider.getAddress());
            // Sent as "longitude,latitude". For example, a point at latitude 30.5 and longitude
            // 114.3 is sent as "114.3,30.5".
            apiParam.putParam("lnglat", targetLatLng.longitude + "," + targetLatLng.latitude);
            apiParam.setResponseClazz(ApiResponse.class);

            sendGsonRequestOptionalProgress(new ApiRequest(apiParam, new MyResponseListener<ApiResponse>(this) {
                @Override
                public void onResponse(ApiResponse response) {
                    super.onResponse(response);
                    if (response.isSuccess()) {
                    }
                }
            }, new MyResponseErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }
            }), false);
        }
    }

    @Override
    public void onPosition(LatLng latLng) {
        // The converted point is what gets marked and uploaded, while the raw point drives the
        // location dot, the circle and the camera.
        targetLatLng = MapCoordinates.convertCoordinates(latLng.latitude,
                latLng.longitude);
        // Map calls are made on the UI thread because the tracker's callback thread is not known
        // to be the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                locationData = locationDataBuilder.direction(0)
                        .latitude(latLng.latitude)
                        .longitude(latLng.longitude)
                        .build();
                baiduMap.setMyLocationData(locationData);

                if (firstLocation) {
                    firstLocation = false;
                    addCircle(latLng);
                    addMarker(targetLatLng);
                    MapStatusUpdate status = MapStatusUpdateFactory
                            .newLatLng(latLng);
                    baiduMap.animateMapStatus(status);
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_rescue);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is cleared first so that later fixes no longer reach this activity or its
        // map.
        if (locationProvider != null) {
            locationProvider.setCallback(null);
        }
        destroyed = true;
        // Removing pending ticks together with the destroyed flag ends the upload loop.
        pollHandler.removeMessages(1);
        baiduMap.setMyLocationEnabled(false);
        baiduMap.clear();
        // The map view's own onDestroy is deferred by 100 ms, after the location layer has been
        // disabled and the overlays cleared.
        mapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mapView.onDestroy();
            }
        }, 100);
        // Called unconditionally, which pairs with the bindService call that initViews always
        // makes.
        unbindLocationService();
    }
}
