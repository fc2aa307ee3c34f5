/*
 * Converts between JSON text and objects with one Gson, which keeps no per-call state and may be
 * shared across threads. Parse failures are logged and returned as null.
 */
package com.zenvolio.app.util.common;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zenvolio.core.log.LogUtil;

import java.lang.reflect.Type;

/**
 * JSON to and from beans with one shared Gson (also open to callers as gson and instance). The
 * read methods give null for text that does not parse.
 */
public class JsonHelper {
    public static final Gson gson = new Gson();
    /**
     * The same object as gson, not a second instance.
     */
    public static final Gson instance = gson;

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Malformed text throws JsonParseException (JsonSyntaxException is a subclass), which
            // is caught below; any other exception propagates.
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            LogUtil.e("JsonHelper", "cannot read " + clazz.getSimpleName() + ": " + e);
            return null;
        }
    }

    /**
     * For generic types, e.g. new TypeToken&lt;List&lt;TripSite&gt;&gt;(){}.getType().
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            LogUtil.e("JsonHelper", "cannot read " + type + ": " + e);
            return null;
        }
    }

    public static <T> T fromJsonWithType(String json, Type type) {
        // Identical to fromJson(json, type).
        return fromJson(json, type);
    }
}
