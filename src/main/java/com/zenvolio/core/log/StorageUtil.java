/*
 * Reports whether external storage is mounted and, if it is, how many bytes StatFs finds free.
 * getAvailableBytes checks the mount first.
 */
package com.zenvolio.core.log;

import android.os.Environment;
import android.os.StatFs;

/**
 * The shared external storage: whether it is mounted and how much of it is free.
 */
public class StorageUtil {

    public static boolean isSdCardAvailable() {
        // Only MEDIA_MOUNTED counts, so a read-only mount gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free bytes on external storage that the app may use, 0 when it is not mounted.
     */
    public static long getAvailableBytes() {
        if (!isSdCardAvailable()) {
            return 0L;
        }
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            LogUtil.e("StorageUtil", "cannot stat external storage: " + e);
            return 0L;
        }
    }
}
