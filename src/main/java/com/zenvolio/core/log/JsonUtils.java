/*
 * Wraps one shared Gson instance. toJson serializes any object, and the two fromJson overloads
 * parse into a class or a generic Type; on a parse error they log it and return null. Codec's
 * static methods, including its encode and decode aliases, only forward to these.
 */
package com.zenvolio.core.log;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to and from beans with Gson. Codec (also as the codec instance) does the same; both return
 * null for text that does not parse.
 */
public class JsonUtils {
    /**
     * One instance serves all calls; Gson instances can be shared between threads.
     */
    public static final Gson gson = new Gson();
    public static final Codec codec = new Codec();
    /** The codec under the name other callers use. */
    public static final Codec parser = codec;

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Gson returns null for null or empty input and throws JsonSyntaxException, a
            // RuntimeException, for malformed text. Both cases end as null here.
            return gson.fromJson(json, clazz);
        } catch (RuntimeException e) {
            LogUtil.e("JsonUtils", e.toString());
            return null;
        }
    }

    /**
     * This overload is for generic targets such as a list of beans, where a Class would lose the
     * element type. An example is a Type built with Gson's TypeToken.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            LogUtil.e("JsonUtils", e.toString());
            return null;
        }
    }

    public static class Codec {
        public static String toJson(Object object) {
            return JsonUtils.toJson(object);
        }

        public static <T> T fromJson(String json, Class<T> clazz) {
            return JsonUtils.fromJson(json, clazz);
        }

        public static <T> T fromJson(String json, Type type) {
            return JsonUtils.fromJson(json, type);
        }

        public static String encode(Object object) {
            return JsonUtils.toJson(object);
        }

        public static <T> T decode(String json, Class<T> clazz) {
            return JsonUtils.fromJson(json, clazz);
        }

        public static <T> T decode(String json, Type type) {
            return JsonUtils.fromJson(json, type);
        }
    }
}
