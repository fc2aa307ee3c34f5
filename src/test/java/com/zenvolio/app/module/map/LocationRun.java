/*
 * Static helpers that prepare the host for location runs. bindLocationService must run before a
 * screen binds LocationService, because it registers the binder that later bindService calls
 * receive. moveTo then sets each fix the Baidu client reports.
 */
package com.zenvolio.app.module.map;

import android.content.ComponentName;
import android.content.Context;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.zenvolio.app.module.map.service.LocationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * What a run of the track and rescue screens needs from the host: the location service they bind
 * (Robolectric binds a service only when given its binder), GPS switched on, and the positions
 * the device reports. Use with {@code @Config(shadows = LegacyGpsStatusShadow.class)}.
 */
public final class LocationRun {

    private LocationRun() {
    }

    /** Creates LocationService, hands its binder to later bindService calls, and turns GPS on. */
    public static LocationService bindLocationService() {
        Context app = RuntimeEnvironment.getApplication();
        // GPS is switched on first, so anything that checks the provider finds it enabled.
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        // Registering the service's own binder means any later bindService for this component
        // reaches this instance, the same one returned to the caller.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocationService.class), service.onBind(null));
        return service;
    }

    /** The device's next network fix (bd09ll) with its address. */
    public static void moveTo(double lat, double lng, String address) {
        BDLocation location = new BDLocation();
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The fix is marked as a network location, and its address travels with it to whatever
        // reads the location.
        location.setLocType(BDLocation.TypeNetWorkLocation);
        location.setAddrStr(address);
        // setTestLocation makes this the location the client reports next.
        LocationClient.setTestLocation(location);
    }
}
