/*
 * Fetches an online ad configuration and turns it into JConf objects for the splash, native,
 * interstitial and inter-recommend ad singletons. setUpAfterLoadServerInfo sends an asynchronous
 * GET; a successful reply is flattened into the serverInfo string map by setWithRes, then
 * setUpConfig builds a JConf for each ad type the app has not configured itself, initializes that
 * type and hands the result to JAdConf for storage. loadConfig is a separate entry point that
 * initializes each type from the app's own config when present, otherwise from the stored server
 * config. All state sits in a single instance created when the class loads.
 */
package com.ixdetro.adsdk;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixdetro.adsdk.config.JConf;
import com.ixdetro.adsdk.config.JConst;
import com.ixdetro.adsdk.net.HttpCallbackStringListener;
import com.ixdetro.adsdk.net.HttpUtils;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JUtils;
import com.ixdetro.adsdk.utils.MapUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

class SdkInit implements JConst {
    private static final String tag = SdkInit.class.getSimpleName();

    /**
     * Created eagerly when the class is first used, so the constructor's call to JUtils.getApp()
     * needs the application to be available by then.
     */
    private static SdkInit sInstance = new SdkInit();
    private HashMap<String, String> serverInfo = new HashMap<>();
    private String url;

    private SdkInit() {
        // The endpoint is read once here; later fetches reuse this value.
        url = MapUtils.getServerUrl(JUtils.getApp().getApplicationContext());
        JLog.i(url);
    }

    protected static SdkInit get() {
        return sInstance;
    }


    protected void setUpAfterLoadServerInfo() {
        // Both timeouts are 5000 ms. The reply arrives through the callback, so this method
        // returns before any config is applied; a network failure is only logged and serverInfo
        // keeps whatever an earlier fetch stored.
        HttpUtils.getInstance().setReadTimeout(5000).setConnectTimeout(5000).doGet(
                JUtils.getApp().getApplicationContext(), url, new HttpCallbackStringListener() {
                    @Override
                    public void onFinish(@NonNull String response) {
                        setWithRes(response);
                    }

                    @Override
                    public void onError(@NonNull Exception e) {
                        JLog.w(tag, "在线配置获取失败:" + e.getMessage());
                    }
                });
    }

    @NonNull
    protected HashMap<String, String> getServerInfo() {
        // The live map, not a copy: it is empty until a fetch succeeds, and callers that change it
        // change what setUpConfig would read.
        return serverInfo;
    }


    /**
     * For each of the four ad types in turn, the app's own config wins; the stored server config
     * is used only when the app supplied none. Example: server splash present and user splash null
     * gives the server branch; user splash present gives the user branch whatever the server
     * holds; both null initializes nothing for that type.
     */
    protected void loadConfig() {
        JConf userSplashConf = JAdConf.getUserSplashConf();
        JConf serverSplashConf = JAdConf.getServerSplashConf(JUtils.getApp().getApplicationContext());
        if (serverSplashConf != null && userSplashConf == null) {
            JLog.i(tag, "start init server splash config");
            AdSplash.get().init(serverSplashConf);
        } else if (userSplashConf != null) {
            JLog.i(tag, "start init user splash config");
            AdSplash.get().init(userSplashConf);
        }

        JConf serverNativeConf = JAdConf
                .getServerNativeConf(JUtils.getApp().getApplicationContext());
        JConf userNativeConf = JAdConf.getUserNativeConf();
        if (serverNativeConf != null && userNativeConf == null) {
            JLog.i(tag, "start init server native config");
            AdNative.get().init(serverNativeConf);
        } else if (userNativeConf != null) {
            JLog.i(tag, "start init user native config");
            AdNative.get().init(userNativeConf);
        }

        JConf serveInterRecommendConf = JAdConf
                .getServerInterRecommendConf(JUtils.getApp().getApplicationContext());
        JConf userInterRecommendConf = JAdConf.getUserInterRecommendConf();
        if (serveInterRecommendConf != null && userInterRecommendConf == null) {
            JLog.i(tag, "start init server interRecommend config");
                AdInterRecommend.get().init(serveInterRecommendConf);
        } else if (userInterRecommendConf != null) {
            JLog.i(tag, "start init user interRecommend config");
            AdInterRecommend.get().init(userInterRecommendConf);
        }

        JConf serverInterstitialConf = JAdConf
                .getServerInterstitialConf(JUtils.getApp().getApplicationContext());
        JConf userInterstitialConf = JAdConf.getUserInterstitialConf();
        if (serverInterstitialConf != null && userInterstitialConf == null) {
            JLog.i(tag, "start init server interstitial config");
            AdInterstitial.get().init(serverInterstitialConf);
        } else if (userInterstitialConf != null) {
            JLog.i(tag, "start init user interstitial config");
            AdInterstitial.get().init(userInterstitialConf);
        }

    }

    /**
     * Expects a JSON object whose "res" member is itself an object of key/value pairs.
     */
    private void setWithRes(String response) {
        try {
            JSONObject result = new JSONObject(response);
            // When "res" is absent, optJSONObject yields null and keys() throws; the catch below
            // logs it and setUpConfig is skipped.
            JSONObject resObject = result.optJSONObject("res");
            Iterator<String> iterator = resObject.keys();
            StringBuilder sb = new StringBuilder();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // optString turns non-string values into text, so a JSON array value is kept as
                // its JSON string and parsed again by the setUp methods.
                String value = resObject.optString(key);
                // Entries are added or overwritten but never removed, so keys from an earlier
                // response remain if a later one omits them.
                serverInfo.put(key, value);
                sb.append("key:").append(key).append(",value:").append(value).append("\n");
            }
            JLog.i(tag, sb.toString());
            // Runs only after every key has been copied, since the setUp methods read from
            // serverInfo rather than from the response.
            setUpConfig();

        } catch (Exception e) {
            JLog.w(tag, "在线配置设置失败:" + e.getMessage());
        }
    }

    /**
     * Missing keys come back as null, which TextUtils.isEmpty treats as empty, so that ad type
     * still gets a JConf built with no sort data.
     */
    private void setUpConfig() {
        String posAdSortSplash = serverInfo.get("pos_ad_sort_splash_android");
        String posAdSplash = serverInfo.get("pos_ad_splash_android");
        String posAdAppKey = serverInfo.get("pos_ad_appkey_android");
        String posAdSortInterstitial = serverInfo.get("pos_ad_sort_interstitial_android");
        String posAdInterstitial = serverInfo.get("pos_ad_interstitial_android");
        String posAdSortInterRecommend = serverInfo.get("pos_ad_sort_interrecommend_android");
        String posAdSortNative = serverInfo.get("pos_ad_sort_native_android");
        String posAdNative = serverInfo.get("pos_ad_native_android");

        // A type the app configured itself is left alone, so the server cannot replace the app's
        // own settings.
        if (JAdConf.getUserSplashConf() == null) {
            setUpSplash(posAdSortSplash, posAdAppKey, posAdSplash);
        }
        if (JAdConf.getUserNativeConf() == null) {
            setUpNative(posAdSortNative, posAdAppKey, posAdNative);
        }
        if (JAdConf.getUserInterstitialConf() == null) {
            setUpInterstitial(posAdSortInterstitial, posAdAppKey, posAdInterstitial);
        }
        if (JAdConf.getUserInterRecommendConf() == null) {
            setUpInterRecommend(posAdSortInterRecommend);
        }
    }

    private void setUpInterRecommend(String posAdSortInterRecommendAndroid) {
        // Enabled only when the value is exactly the text "true"; "TRUE", "1" or null all give
        // false.
        boolean isTrue = TextUtils.equals(String.valueOf(true), posAdSortInterRecommendAndroid);
        JConf jConf = JConf.newBuilder()
                .setEnable(isTrue)
                .build();
        AdInterRecommend.get().init(jConf);
        JAdConf.setServerInterRecommendConf(JUtils.getApp().getApplicationContext(), jConf);
    }

    /**
     * Example with placeholder names: sort ["a","b"], appkey {"a":"k1"}, native
     * {"a":"s1","b":"s2"} gives sort order a, b; app data a→k1 only, since b has no entry; sub
     * data a→s1 and b→s2.
     */
    private void setUpNative(String posAdSortNative, String posAdAppkey, String posAdNative) {
        JConf.Builder builder = JConf.newBuilder();
        try {
            if (!TextUtils.isEmpty(posAdSortNative)) {
                JSONArray splashSortArray = new JSONArray(posAdSortNative);
                for (int i = 0; i < splashSortArray.length(); i++) {
                    String platform = splashSortArray.optString(i);
                    // Set once per listed platform, so an empty sort array leaves enable at the
                    // builder's default.
                    builder.setEnable(true);
                    builder.addSortData(platform);
                    if (!TextUtils.isEmpty(posAdAppkey)) {
                        // The appkey and native JSON strings are parsed again on each pass; a
                        // parse failure on the first platform happens after it was already added
                        // to the sort list.
                        JSONObject appkey = new JSONObject(posAdAppkey);
                        String platformAppData = appkey.optString(platform);
                        if (!TextUtils.isEmpty(platformAppData)) {
                            builder.putAppData(platform, platformAppData);
                        }
                    }
                    if (!TextUtils.isEmpty(posAdNative)) {
                        JSONObject jsonObject = new JSONObject(posAdNative);
                        String platformSubData = jsonObject.optString(platform);
                        if (!TextUtils.isEmpty(platformSubData)) {
                            builder.putSubData(platform, platformSubData);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Whatever was added before the failure stays in the builder, so a partial config is
            // still built and applied below.
            JLog.w(tag, "原生广告参数配置------>error:" + e.getMessage());
        }
        // Built even when the try block failed or the sort key was empty, so this type is always
        // reinitialized after a successful fetch.
        JConf jConf = builder.build();
        AdNative.get().init(jConf);
        // Stored so that a later loadConfig can reuse it when the app provides no native config.
        JAdConf.setServerNativeConf(JUtils.getApp().getApplicationContext(), jConf);
    }

    /**
     * Same per-platform steps as setUpNative, using the interstitial sort and slot keys.
     */
    private void setUpInterstitial(String posAdSortInterstitial, String posAdAppkey,
                                   String posAdInterstitial) {
        JConf.Builder builder = JConf.newBuilder();
        try {
            if (!TextUtils.isEmpty(posAdSortInterstitial)) {
                JSONArray splashSortArray = new JSONArray(posAdSortInterstitial);
                for (int i = 0; i < splashSortArray.length(); i++) {
                    String platform = splashSortArray.optString(i);
                    builder.addSortData(platform);
                    builder.setEnable(true);
                    if (!TextUtils.isEmpty(posAdAppkey)) {
                        JSONObject appkey = new JSONObject(posAdAppkey);
                        String platformAppData = appkey.optString(platform);
                        if (!TextUtils.isEmpty(platformAppData)) {
                            builder.putAppData(platform, platformAppData);
                        }
                    }
                    if (!TextUtils.isEmpty(posAdInterstitial)) {
                        JSONObject jsonObject = new JSONObject(posAdInterstitial);
                        String platformSubData = jsonObject.optString(platform);
                        if (!TextUtils.isEmpty(platformSubData)) {
                            builder.putSubData(platform, platformSubData);
                        }
                    }
                }
            }
        } catch (Exception e) {
            JLog.w(tag, "插屏广告参数配置------>error" + e.getMessage());
        }
        JConf jConf = builder.build();
        AdInterstitial.get().init(jConf);
        JAdConf.setServerInterstitialConf(JUtils.getApp().getApplicationContext(), jConf);
    }

    /**
     * Same per-platform steps as setUpNative, using the splash sort and slot keys.
     */
    private void setUpSplash(String posAdSortSplash, String posAdAppkey, String posAdSplash) {
        JConf.Builder builder = JConf.newBuilder();
        try {
            if (!TextUtils.isEmpty(posAdSortSplash)) {
                JSONArray splashSortArray = new JSONArray(posAdSortSplash);
                for (int i = 0; i < splashSortArray.length(); i++) {
                    String platform = splashSortArray.optString(i);
                    builder.setEnable(true);
                    builder.addSortData(platform);
                    if (!TextUtils.isEmpty(posAdAppkey)) {
                        JSONObject appkey = new JSONObject(posAdAppkey);
                        String platformAppData = appkey.optString(platform);
                        if (!TextUtils.isEmpty(platformAppData)) {
                            builder.putAppData(platform, platformAppData);
                        }
                    }
                    if (!TextUtils.isEmpty(posAdSplash)) {
                        JSONObject jsonObject = new JSONObject(posAdSplash);
                        String platformSubData = jsonObject.optString(platform);
                        if (!TextUtils.isEmpty(platformSubData)) {
                            builder.putSubData(platform, platformSubData);
                        }
                    }
                }
            }
        } catch (Exception e) {
            JLog.w(tag, "开屏广告参数配置------>error" + e.getMessage());
        }
        JConf jConf = builder.build();
        AdSplash.get().init(jConf);
        // Stored for loadConfig, which prefers it only while the app supplies no splash config of
        // its own.
        JAdConf.setServerSplashConf(JUtils.getApp().getApplicationContext(), jConf);
    }


}
