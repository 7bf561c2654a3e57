// Stand-in for the cloud API client's JSON helper (com.v2.clhttpclient.utils.GsonUtils): the called
// members, handing on to Gson; a malformed text reads as null, as the callers expect.
package com.v2.clhttpclient.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public final class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return json == null ? null : GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return json == null ? null : GSON.<T>fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    /** Short names of the same calls, as some callers use them. */
    public static <T> T c(String json, Class<T> type) { return fromJson(json, type); }

    public static <T> T d(String json, Type type) { return fromJson(json, type); }

    public static String e(Object o) { return toJson(o); }
}
