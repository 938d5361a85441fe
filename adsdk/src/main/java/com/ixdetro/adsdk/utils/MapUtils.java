/*
 * Builds the GET URLs the SDK requests: one for remote config and one for an ad list, each with
 * app and device query parameters serialized by UrlParse.buildMap. The ad-list URL starts from the
 * shared set in createGeneralMap, while the config URL builds its own smaller set.
 */
package com.ixdetro.adsdk.utils;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {

    /**
     * The currenttime millisecond timestamp makes each call's query differ; appid carries the
     * encodeMD5 result of the package name, not the name itself.
     */
    public static String getServerUrl(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("currenttime", System.currentTimeMillis() + "");
        map.put("appid", JMd5Utils.encodeMD5(context.getPackageName()));
        map.put("sys", "android");
        // If getVersionName returns null, concatenating with an empty string sends the text null
        // rather than throwing.
        map.put("appver", AppUtils.getVersionName(context) + "");
        map.put("lan", AppUtils.getLanguage(context));

        return "http://config.vendorhost.example/" + "remote" + "?" + UrlParse.buildMap(map);
    }

    /**
     * Adds the page type as code and requests up to 999 entries from offset 0, so a single request
     * returns the whole list when it has no more than 999 entries.
     */
    public static String getNovaUrl(Context context, String pageType){
        Map<String, String> hashMap = createGeneralMap(context);
        hashMap.put("code", pageType);
        hashMap.put("limit", "999");
        hashMap.put("skip", "0");
        return "http://ads.vendorhost.example/v1/ad/list" + "?" + UrlParse.buildMap(hashMap);
    }

    /**
     * Returns a fresh map on each call, so callers can add keys without affecting one another.
     */
    private static HashMap<String, String> createGeneralMap(Context context){
        HashMap<String, String> map = new HashMap<>();
        map.put("sys", "android");
        map.put("bundleid", AppUtils.getPackageName(context));
        map.put("appid", JMd5Utils.encodeMD5(context.getPackageName()));
        map.put("channel", AppUtils.getChannel(context));
        map.put("language", AppUtils.getLanguage(context));
        map.put("appvercode", AppUtils.getVersionCode(context) + "");
        map.put("sysname", Build.VERSION.RELEASE);
        map.put("sysver", Build.VERSION.SDK_INT + "");
        map.put("sysmodel", AppUtils.getModel());
        return map;
    }
}
