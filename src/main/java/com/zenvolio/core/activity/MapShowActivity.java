/*
 * Lets the user pick a map point and returns it with its address. A one-time location reading
 * picks the device position unless the user has already tapped, and each tap picks again. pick
 * centres the map and starts a reverse geocode, whose listener fills address and the label. The
 * right title text returns the current pick, and onDestroy stops the location client and the map
 * view.
 */
package com.zenvolio.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zenvolio.core.R;

/**
 * Picks a place on the map: it starts at the device's position, a tap on the map moves the pick,
 * and each pick is turned into an address. "确定" returns RESULT_OK with "lat", "lng" and
 * "location" (the address, empty when none was found).
 */
public class MapShowActivity extends TitleBarActivity {

    private MapView mapView;
    private TextView addressText;
    private LocationClient locationClient;
    private GeoCoder geoCoder;
    /**
     * Stays null until the first location or tap arrives. While it is null, the screen refuses to
     * return a result.
     */
    private LatLng picked;
    /**
     * Address of picked. It is cleared on each pick and refilled by the reverse-geocode reply, so
     * it is empty until that reply arrives or when the lookup fails.
     */
    private String address = "";

    private final BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stopping after the first location keeps it a single reading rather than following
            // the device.
            locationClient.stop();
            // A tap made before the location arrives is kept and not overwritten by the device
            // position.
            if (picked == null) {
                pick(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_show);
        setTitle("选择位置");
        setRightTextOnly("确定");
        mapView = (MapView) findViewById(R.id.mapView);
        addressText = (TextView) findViewById(R.id.tv_map_address);
        mapView.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                pick(latLng);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves point-of-interest taps to the map's own handling, so they
                // do not change the pick.
                return false;
            }
        });
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A null result or any error code clears address and shows the failure text, so an
                // empty location is returned in that case.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    address = "";
                    addressText.setText(R.string.get_location_failed);
                } else {
                    address = result.getAddress();
                    addressText.setText(address);
                }
            }
        });
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
    }

    /** Moves the pick to latLng and looks up its address. */
    public void pick(LatLng latLng) {
        picked = latLng;
        // address is cleared before the lookup starts, so confirming before the reply returns an
        // empty address rather than the previous point's.
        address = "";
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    @Override
    public void onRightTextClick() {
        // With no pick yet, confirming only shows the failure text and keeps the screen open.
        if (picked == null) {
            addressText.setText(R.string.get_location_failed);
            return;
        }
        Intent data = new Intent();
        data.putExtra("lat", picked.latitude);
        data.putExtra("lng", picked.longitude);
        data.putExtra("location", address);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered and the client stopped before the map view is destroyed, so
        // no late location reading calls pick afterwards.
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();
        mapView.onDestroy();
        super.onDestroy();
    }
}
