/*
 * Wraps the package manager lookup of this app's own PackageInfo. When the lookup fails it logs
 * the failure and returns an empty PackageInfo, so callers such as getUserAgent never have to
 * check the result for null.
 */
package com.zenvolio.core.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed package's own information (version code and name).
 */
public class AppInfoUtils {

    /**
     * This app's PackageInfo. Should the package manager not know it, an empty one is returned,
     * whose versionCode is 0.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("AppInfoUtils", "package not found: " + context.getPackageName());
            return new PackageInfo();
        }
    }
}
