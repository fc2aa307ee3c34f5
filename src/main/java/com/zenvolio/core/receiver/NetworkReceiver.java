/*
 * Logs every connectivity change broadcast together with the current state, and offers two static
 * checks that both ask NetworkUtils.isConnected at the moment of the call.
 */
package com.zenvolio.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvolio.core.log.LogUtil;
import com.zenvolio.core.log.NetworkUtils;

/**
 * Follows the device's connectivity (android.net.conn.CONNECTIVITY_CHANGE). The static checks
 * ask the system at the moment of the call, so they are right whether or not the receiver is
 * registered.
 */
public class NetworkReceiver extends BroadcastReceiver {

    /**
     * Gives the same answer as isConnected, since both delegate to the same call.
     */
    public static boolean isNetworkAvailable() {
        return NetworkUtils.isConnected();
    }

    public static boolean isConnected() {
        return NetworkUtils.isConnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only logs; the state is read fresh when the broadcast arrives, not taken from the
        // intent.
        LogUtil.log("NetworkReceiver", "connectivity changed, connected=" + isConnected()
                + " wifi=" + NetworkUtils.isWifi());
    }
}
