/*
 * Two static readers turn config JSON strings into a string map and a string list. Each starts
 * from a fresh empty collection and fills it only if the text parses.
 */
package com.ixdetro.adsdk.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the config's JSON values: objects keyed by platform, and sort arrays. Never null; text
 * that does not parse gives an empty result.
 */
public class JsonUtils {

    @NonNull
    public static Map<String, String> getKeyMap(@Nullable String json) {
        Map<String, String> map = new HashMap<>();
        // Null or empty input returns the empty map without logging.
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString stores each value's text form, so numbers and nested objects become
                // strings; for example, {"gdt":1} gives gdt mapped to "1".
                map.put(key, object.optString(key));
            }
        } catch (Exception e) {
            JLog.w("not a json object:" + json);
        }
        return map;
    }

    @NonNull
    public static List<String> getList(@Nullable String json) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Each element is kept as text in array order; for example, ["gdt",2] gives "gdt"
                // then "2".
                list.add(array.optString(i));
            }
        } catch (Exception e) {
            JLog.w("not a json array:" + json);
        }
        return list;
    }
}
