/*
 * Produces one UUID per installation and caches it both in memory and in a private preferences
 * file. The first call derives it from ANDROID_ID, or makes a random one when that id is missing
 * or equals the shared value. Later calls, from any instance, read the static cache or the stored
 * string.
 */
package com.zenvolio.core.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * A stable id for this device, sent at registration. It is derived from ANDROID_ID where the
 * system has a usable one, otherwise it is random; either way it is kept in the app's
 * preferences, so one installation always reports the same id.
 */
public class ImeiUtils {
    private static final String PREFS = "device_id";
    private static final String KEY = "device_uuid";
    // The id many old devices share; it tells no device apart.
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";
    /**
     * Shared by all instances, and read and written only under the class lock in getDeviceUuid.
     */
    private static UUID uuid;

    private final Context context;

    public ImeiUtils(Context context) {
        // Keeps the application context where there is one, so an activity passed in is not held.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public UUID getDeviceUuid() {
        synchronized (ImeiUtils.class) {
            if (uuid != null) {
                return uuid;
            }
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String stored = prefs.getString(KEY, null);
            // A stored value wins over a fresh derivation, so a random id from an earlier run is
            // kept.
            if (stored != null) {
                uuid = UUID.fromString(stored);
                return uuid;
            }
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            UUID id;
            if (!TextUtils.isEmpty(androidId) && !BROKEN_ANDROID_ID.equals(androidId)) {
                try {
                    // nameUUIDFromBytes is deterministic: the same ANDROID_ID always maps to the
                    // same UUID.
                    id = UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    id = UUID.randomUUID();
                }
            } else {
                id = UUID.randomUUID();
            }
            // apply writes in the background, while the static field already answers later calls
            // in this process.
            prefs.edit().putString(KEY, id.toString()).apply();
            uuid = id;
            return uuid;
        }
    }
}
