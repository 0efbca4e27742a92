/*
 * Converts between JSON text and Java beans through one shared Gson, turning parse failures into
 * null.
 */
package com.tordalia.oxygen.utils;

import com.google.gson.Gson;

/**
 * JSON to bean and back with gson.
 */
public class JSONBeanUtil {
    /**
     * Gson keeps no per-call state, so one instance is reused across calls and threads.
     */
    private static final Gson gson = new Gson();

    /**
     * Returns null when json is null, empty or not JSON of the bean's shape.
     */
    public static <T> T getObjectFromJson(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            // JsonSyntaxException for text that is not JSON or not of the bean's shape; others
            // for values gson cannot build.
            return null;
        }
    }

    /**
     * A null object serializes to the text null.
     */
    public static String getJsonFromObject(Object object) {
        return gson.toJson(object);
    }
}
