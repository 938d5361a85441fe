/*
 * Joins the map's entries into key=value pairs separated by &, in the map's own iteration order.
 */
package com.ixdetro.adsdk.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds a URL query ("a=1&b=2", values URL-encoded) from a map; an empty map gives "".
 */
public class UrlParse {

    public static String buildMap(Map<String, String> map) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            try {
                // Only values are encoded; keys go in as given. URLEncoder writes a space as +, so
                // {"q": "a b"} gives q=a+b, and a null value becomes "null".
                query.append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return query.toString();
    }
}
