// Stand-in for Umeng analytics' MobclickAgent (not served by any registry): sends nothing; it
// only records the activity-duration switch.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private static volatile boolean activityDurationTrack = true;

    /**
     * Umeng starts session tracking here; stub does nothing.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void openActivityDurationTrack(boolean open) {
        activityDurationTrack = open;
    }
}
