// Stand-in for the Baidu Location SDK's LocationClient (not served by any registry): a location
// device that reports the positions a run gives it. A run or test sets the current fix with
// LocationClient.setTestLocation(BDLocation); start() and requestLocation() deliver the current
// fix to the registered listeners on the main thread, and a started client whose scan span is
// >= 1000 ms also reports every later fix set. With no fix set, nothing is reported.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocationClient {
    private static BDLocation currentLocation;
    private static final List<WeakReference<LocationClient>> STARTED = new ArrayList<>();

    private final Context context;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    /**
     * The context is kept but never used; the SDK uses it to reach its location service.
     */
    public LocationClient(Context context) {
        this.context = context;
    }

    /** Meant for runs and tests: the position this device reports from now on (null: no fix). */
    public static void setTestLocation(BDLocation location) {
        List<LocationClient> scanning = new ArrayList<>();
        synchronized (LocationClient.class) {
            currentLocation = location;
            for (Iterator<WeakReference<LocationClient>> it = STARTED.iterator(); it.hasNext(); ) {
                LocationClient client = it.next().get();
                if (client == null || !client.started) {
                    it.remove();
                } else if (client.option.scanSpan >= 1000) {
                    scanning.add(client);
                }
            }
        }
        for (LocationClient client : scanning) {
            client.deliver();
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void start() {
        synchronized (LocationClient.class) {
            if (!started) {
                started = true;
                STARTED.add(new WeakReference<>(this));
            }
        }
        deliver();
    }

    public void stop() {
        synchronized (LocationClient.class) {
            started = false;
        }
    }

    /** 0 when a request was made, 1 when the client is not started (as the SDK answers). */
    public int requestLocation() {
        if (!started) return 1;
        deliver();
        return 0;
    }

    private void deliver() {
        final BDLocation location;
        synchronized (LocationClient.class) {
            location = currentLocation == null ? null : new BDLocation(currentLocation);
        }
        if (location == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(new BDLocation(location));
                }
            }
        });
    }
}
