/*
 * Stores and reads ints, longs and strings in the app-private "jadsdk" preferences file. Each call
 * looks the file up again through JUtils.getApp, so JUtils.init must have run first.
 */
package com.ixdetro.adsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's shared preferences (the keys of ads/config/JConst).
 */
public class JSPUtils {
    private static final JSPUtils instance = new JSPUtils();

    public static JSPUtils getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        return JUtils.getApp().getSharedPreferences("jadsdk", Context.MODE_PRIVATE);
    }

    public void put(String key, int value) {
        // apply writes to memory at once and to disk in the background, so a read right after a
        // put already sees the new value.
        sp().edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return sp().getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return sp().getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return sp().getLong(key, defaultValue);
    }
}
