/*
 * getInstance shares one instance per file name. Each instance holds one pending editor, which the
 * put and remove calls create on first use and then reuse. apply or commit writes that editor and
 * drops it, so the next change starts a fresh one. Strings are stored as Base64 of their UTF-8
 * bytes and decoded on read. Models go through Gson to JSON and then take the same string path.
 * Booleans, ints and longs are stored as they are.
 */
package com.arcsoft.closeli.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's preference files (one per name, such as "GeneralInfo"). Strings and models are kept
 * encoded, not in plain text. The put calls collect changes that commit() writes; each returns
 * this preference, so calls can be chained.
 */
public class EncryptPreference {
    /**
     * Keyed by name only; the first caller's application context backs the file from then on.
     */
    private static final Map<String, EncryptPreference> INSTANCES = new HashMap<>();
    private static final Gson GSON = new Gson();

    private final SharedPreferences preferences;
    /**
     * Null while no change is pending.
     */
    private SharedPreferences.Editor editor;

    private EncryptPreference(Context context, String name) {
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static synchronized EncryptPreference getInstance(Context context, String name) {
        EncryptPreference preference = INSTANCES.get(name);
        if (preference == null) {
            preference = new EncryptPreference(context, name);
            INSTANCES.put(name, preference);
        }
        return preference;
    }

    /**
     * Every put and remove lands on this one editor until apply or commit hands it off.
     */
    private synchronized SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    /**
     * Null stays null, and SharedPreferences treats putString with a null value as removing the
     * key.
     */
    private static String encode(String value) {
        return value == null ? null
                : Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static String decode(String value) {
        if (value == null) {
            return null;
        }
        // For example, "aGk=" decodes to "hi". Text that is not valid Base64 gives null, so
        // getString falls back to its default.
        try {
            return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public String getString(String key, String defValue) {
        // Reads with a null default so that defValue itself is never run through decode.
        String value = decode(preferences.getString(key, null));
        return value == null ? defValue : value;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    /** The model stored under key by putModel, or null. */
    public <T> T getModel(String key, Class<T> clazz) {
        // Null both for a missing key and for a value that does not decode; a JSON text Gson
        // rejects also gives null below.
        String json = getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public synchronized EncryptPreference putString(String key, String value) {
        edit().putString(key, encode(value));
        return this;
    }

    public synchronized EncryptPreference putBoolean(String key, boolean value) {
        edit().putBoolean(key, value);
        return this;
    }

    public synchronized EncryptPreference putInt(String key, int value) {
        edit().putInt(key, value);
        return this;
    }

    public synchronized EncryptPreference putLong(String key, long value) {
        edit().putLong(key, value);
        return this;
    }

    /** Stores value as JSON. */
    public EncryptPreference putModel(String key, Object value) {
        // Not synchronized itself, but putString takes the lock.
        return putString(key, value == null ? null : GSON.toJson(value));
    }

    public synchronized EncryptPreference remove(String key) {
        edit().remove(key);
        return this;
    }

    /** Writes the changes made since the last commit, in the background. */
    public synchronized void apply() {
        // With nothing pending this does nothing.
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }

    /** Writes the changes made since the last commit. */
    public synchronized boolean commit() {
        // Nothing pending counts as a successful write.
        if (editor == null) {
            return true;
        }
        boolean result = editor.commit();
        // The editor is dropped even when the commit fails, so failed changes are not kept for a
        // later commit.
        editor = null;
        return result;
    }
}
