/*
 * Stores settings in one private SharedPreferences file named finger_prefs. The file is looked up
 * through BaseApplication.getAppContext on every call, so the application must be up before first
 * use. The overloaded put and get choose the typed accessor from the value's static type, and the
 * putX/getX methods forward to them. Writes use apply, which updates memory at once and saves to
 * disk in the background.
 */
package com.zenvolio.core.log;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvolio.core.BaseApplication;

/**
 * The app's key-value settings, in one SharedPreferences file of the application context. put and
 * get pick the value type from the argument; the named variants do the same.
 */
public class PrefsUtil {
    private static final String NAME = "finger_prefs";

    private static SharedPreferences prefs() {
        // getSharedPreferences returns the same object for the same name, so the repeated lookup
        // does not reload the file.
        return BaseApplication.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void put(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    /**
     * A key written with another type makes the typed getter throw ClassCastException instead of
     * returning the default.
     */
    public static String get(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static boolean get(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static int get(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static long get(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static float get(String key, float defValue) {
        return prefs().getFloat(key, defValue);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public static void putInt(String key, int value) {
        put(key, value);
    }

    public static void putLong(String key, long value) {
        put(key, value);
    }

    public static void putFloat(String key, float value) {
        put(key, value);
    }

    /**
     * The String-typed parameter fixes the overload, so getString(key, null) reads a String and
     * returns null for a missing key.
     */
    public static String getString(String key, String defValue) {
        return get(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return get(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return get(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return get(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return get(key, defValue);
    }

    /**
     * Removes the key whatever type it was stored as, so the next get returns the caller's
     * default.
     */
    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
