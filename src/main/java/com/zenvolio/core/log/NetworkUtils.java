/*
 * Answers connectivity questions from ConnectivityManager's active network. Both checks go through
 * activeNetwork, which yields null when there is no application context or no manager.
 */
package com.zenvolio.core.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvolio.core.BaseApplication;

/**
 * The device's current connection, as the system reports it.
 */
public class NetworkUtils {

    private static NetworkInfo activeNetwork() {
        Context context = BaseApplication.getAppContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, and both callers treat
        // that as not connected.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * True only while connected through Wi-Fi.
     */
    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        // A connected mobile or Ethernet network gives false; only the Wi-Fi type counts.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
