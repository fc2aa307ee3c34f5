/*
 * Thin aliases over android.util.Log at three levels, with every message passed through
 * String.valueOf first.
 */
package com.zenvolio.core.log;

import android.util.Log;

/**
 * Log output under a tag. log, debug and d write debug lines; info and i information; e and error
 * errors.
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so Log never receives null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
