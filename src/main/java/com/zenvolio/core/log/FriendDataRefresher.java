/*
 * Sends in-process broadcasts naming which kind of relation data changed, so that registered
 * screens can reload it. Each public method maps to one or two action strings, and all of them go
 * through send.
 */
package com.zenvolio.core.log;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvolio.core.BaseApplication;

/**
 * Tells the screens holding relation data that it changed on the server (a follow, a friend, a
 * joined interest, a new comment), so they reload it. The profile pages listen for
 * ACTION_PROFILE_UPDATE and mark themselves stale.
 */
public class FriendDataRefresher {
    /**
     * The values are only matching keys between sender and receivers. A receiver must register
     * with this exact string.
     */
    public static final String ACTION_PROFILE_UPDATE = "LocalBroadcastUtils.ACTION_PROFILE_UPDATE";
    public static final String ACTION_INTERESTS_UPDATE = "LocalBroadcastUtils.ACTION_INTERESTS_UPDATE";
    public static final String ACTION_COMMENTS_UPDATE = "LocalBroadcastUtils.ACTION_COMMENTS_UPDATE";

    /**
     * Follows, fans and friends changed.
     */
    public static void refresh() {
        send(ACTION_PROFILE_UPDATE);
    }

    /**
     * The user's interests (roles) changed; the profile shows them too.
     */
    public static void refreshInterests() {
        // The interests action is sent before the profile action, so listeners for interests hear
        // of the change first.
        send(ACTION_INTERESTS_UPDATE);
        send(ACTION_PROFILE_UPDATE);
    }

    public static void refreshComments() {
        send(ACTION_COMMENTS_UPDATE);
    }

    private static void send(String action) {
        // Before the application context exists the notice is dropped silently. The broadcast
        // never leaves the process.
        Context context = BaseApplication.getAppContext();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
        }
    }
}
