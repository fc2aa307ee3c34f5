/*
 * Lets LocationManager accept and drop GpsStatus listeners under Robolectric, so the track
 * recorder can start, while no status callback ever arrives.
 */
package com.zenvolio.app.module.map;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The host's location manager for the track recorder: GpsTracker (written for older Android)
 * registers a GpsStatus listener, which Robolectric refuses above API 30. Here the listener is
 * accepted and never called, as on a device that reports no satellite status; positions still come
 * from the Baidu location stand-in. Runs that start LocationService use
 * {@code @Config(shadows = LegacyGpsStatusShadow.class)}.
 */
@Implements(LocationManager.class)
public class LegacyGpsStatusShadow extends ShadowLocationManager {

    @Implementation
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        // Returning true reports the registration as successful, so the caller carries on,
        // although the listener is kept nowhere.
        return true;
    }

    /**
     * Nothing was stored when the listener was added, so removing it has nothing to undo.
     */
    @Implementation
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
    }
}
