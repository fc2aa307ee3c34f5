package com.zenvolio.core.log;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to and from beans with Gson. Codec does the same; both return null for text that does not
 * parse.
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (RuntimeException e) {
            LogUtil.e("JsonUtils", e.toString());
            return null;
        }
    }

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
    }
}
