/*
 * Three aliases over ScreenUtils.dpToPx, so changing that one method changes every caller of all
 * three names.
 */
package com.zenvolio.app.common.util;

import com.zenvolio.core.log.ScreenUtils;

/**
 * dp to pixels for the app's screens, rounded to the nearest pixel; the three names are one
 * conversion.
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        return ScreenUtils.dpToPx(dp);
    }

    public static int dpToPx(float dp) {
        return ScreenUtils.dpToPx(dp);
    }

    public static int dip2px(float dp) {
        return ScreenUtils.dpToPx(dp);
    }
}
