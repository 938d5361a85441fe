/*
 * Turns JSON text into an object of the given class using Gson.
 */
package com.ixdetro.adsdk.net;

import com.google.gson.Gson;

class JsonUtils {
    <T> T convert(String bufferStr, Class<T> clz) {
        Gson gson = new Gson();
        return gson.fromJson(bufferStr, clz);
    }
}
