/*
 * Wraps a Baidu LocationClient that is created on the first start with the application context.
 * Each start unregisters the previous listener, registers the new one, rebuilds the options and
 * starts the client. stop unregisters the listener and stops the client but keeps the client
 * object for reuse. Changes run under the instance lock, so start, requestLocation and stop do not
 * interleave.
 */
package com.zenvolio.core.log;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenvolio.core.BaseApplication;

/**
 * One Baidu location client at a time, delivering fixes (bd09ll coordinates) to one listener
 * until stopped. Starting again replaces the listener and the options; stop ends the client, and
 * the helper can be started anew afterwards.
 */
public class LocationHelper {
    /**
     * Fix interval when the caller names none.
     */
    private static final int DEFAULT_SCAN_SPAN = 1000;

    /**
     * Created lazily and never cleared, so a restart after stop reuses it.
     */
    private LocationClient client;
    /**
     * The one registered listener; it is null after stop.
     */
    private BDLocationListener listener;

    /**
     * Fixes every second, with the address.
     */
    public void start(BDLocationListener listener) {
        start(listener, DEFAULT_SCAN_SPAN, true);
    }

    /**
     * Fixes every scanSpan milliseconds; needAddress asks for the street address with each fix.
     */
    public synchronized void start(BDLocationListener listener, int scanSpan, boolean needAddress) {
        if (client == null) {
            client = new LocationClient(BaseApplication.getAppContext());
        }
        // Unregistering first keeps a repeated start from delivering each fix to two listeners.
        if (this.listener != null) {
            client.unRegisterLocationListener(this.listener);
        }
        this.listener = listener;
        client.registerLocationListener(listener);
        // The options are rebuilt on every start, so no value from an earlier start carries over.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        option.setIsNeedAddress(needAddress);
        option.setScanSpan(scanSpan);
        client.setLocOption(option);
        client.start();
    }

    public void startLocation(BDLocationListener listener) {
        start(listener);
    }

    /**
     * Starts as start does, and asks at once for a fix rather than waiting for the first interval.
     */
    public synchronized void requestLocation(BDLocationListener listener) {
        // start creates the client if needed, so client is not null for the request below. The
        // lock is reentrant, so the nested synchronized call does not block.
        start(listener);
        client.requestLocation();
    }

    public synchronized void stop() {
        if (client != null) {
            if (listener != null) {
                client.unRegisterLocationListener(listener);
            }
            client.stop();
        }
        // Cleared even when no client exists, so a later start registers without unregistering
        // anything.
        listener = null;
    }

    public void stopLocation() {
        stop();
    }
}
