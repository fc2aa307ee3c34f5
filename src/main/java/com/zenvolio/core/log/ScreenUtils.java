/*
 * Reads display metrics from the application's resources, or from the system resources before the
 * application context exists. The conversions and sizes all come from getDisplayMetrics, except
 * getScreenSize, which asks the activity's display.
 */
package com.zenvolio.core.log;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.zenvolio.core.BaseApplication;

/**
 * Screen size and dp conversion from the application's display metrics. dpToPx and dp2px
 * round to the nearest pixel.
 */
public class ScreenUtils {

    /**
     * The metrics of the application context, or of the system when no application is up yet.
     */
    public static DisplayMetrics getDisplayMetrics() {
        Context context = BaseApplication.getAppContext();
        if (context != null) {
            return context.getResources().getDisplayMetrics();
        }
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 1.5 dp at density 3.0 gives 4.5
        // + 0.5 = 5 px.
        return (int) (dp * getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * Width and height in pixels of the activity's display, e.g. {1080, 1920}.
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Asks the activity's window display rather than the resources, so the numbers are that
        // display's current metrics.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
