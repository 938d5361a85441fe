/*
 * Holds the ad configuration as a process-wide string map, filled from a cached JSON copy and from
 * a fresh network fetch. setUpAfterLoadServerInfo replays the cached response and then asks the
 * server. SaveConfigRunnable parses each response on the thread pool, merges its "res" object into
 * serverInfo and saves the raw text. On the run chosen to report, it initializes the splash,
 * native and Admob managers and posts the listener's onNext to the main thread. The getters read
 * that map by fixed keys, so they return nothing until a parse has finished.
 */
package com.ixdetro.adsdk;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixdetro.adsdk.ads.AdmobManager;
import com.ixdetro.adsdk.ads.NativeManager;
import com.ixdetro.adsdk.ads.SplashManager;
import com.ixdetro.adsdk.ads.config.JAdStyle;
import com.ixdetro.adsdk.ads.config.JDownloadPolicy;
import com.ixdetro.adsdk.net.DefaultHttpUtils;
import com.ixdetro.adsdk.net.HttpManager;
import com.ixdetro.adsdk.thread.ThreadPoolUtils;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JSPUtils;
import com.ixdetro.adsdk.utils.JUtils;
import com.ixdetro.adsdk.utils.JsonUtils;
import com.ixdetro.adsdk.utils.MapUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 广告SDK配置管理
 */
public class JAdConf {
    /**
     * 服务器返回的配置
     */
    private static Map<String, String> serverInfo = new ConcurrentHashMap<>();
    private static JAdConf adConf = new JAdConf();
    /**
     * Set by setUpAfterLoadServerInfo and cleared after the main-thread onNext in
     * SaveConfigRunnable, so a later run that reaches those posts finds it null and calls nothing.
     */
    private OnAdConfListener onAdConfListener;

    private JAdConf() {
    }

    @NonNull
    public static JAdConf get() {
        return adConf;
    }

    public boolean isDebug() {
        return JAdSDK.get().isDebug();
    }

    @NonNull
    public JDownloadPolicy getDownloadPolicy() {
        return JAdSDK.get().getDownloadPolicy();
    }

    @NonNull
    public Map<String, String> getConfig() {
        return serverInfo;
    }

    public void loadImage(ImageView imageView, @Nullable String path) {
        JAdSDK.get().getImageLoader().loadImage(imageView, path);
    }

    /**
     * 加载本地配置，同时请求线上配置文件
     *
     * @param onAdConfListener 监听是否完成加载，加载完成后的回调包括加载本地配置时
     */
    public void setUpAfterLoadServerInfo(@Nullable OnAdConfListener onAdConfListener) {
        this.onAdConfListener = onAdConfListener;
        // Raw JSON saved by the last successful parse, or null before any config has been saved;
        // which of the two it is decides which source reports to the listener.
        final String response = JSPUtils.getInstance().getString("sp_key_ad_conf_json_obj_result", null);

        // A cached config is applied at once, so ads can start before the network answers; this
        // run carries callback=true.
        if (response != null) {
            JLog.i("加载本地配置--->");
            ThreadPoolUtils.getInstance().execute(new SaveConfigRunnable(response, true));
        }

        String url = MapUtils.getServerUrl(JUtils.getApp().getApplicationContext());
        JLog.i("请求在线配置--->" + url);
        DefaultHttpUtils httpUtils = new DefaultHttpUtils();
        httpUtils.asyncGet(url, new HashMap<>(), new HttpManager.Callback() {
            @Override
            public void onResponse(@NonNull String result) {
                // Fresh config is always merged, but it reports only when there was no cache. For
                // example, with a cache the cached run calls onNext and this run only refreshes
                // the map.
                ThreadPoolUtils.getInstance().execute(new SaveConfigRunnable(result, response == null));
            }

            @Override
            public void onError(@NonNull String error) {
                JLog.w("在线配置请求失败:" + error);
                // With a cache, the cached run has already reported. Without one, onNext still
                // fires here so the caller can go on.
                if (onAdConfListener != null && response == null) {
                    onAdConfListener.onNext();
                }
            }
        });
    }

    @Nullable
    public String getAppKey(String platform) {
        // The appkey entry is a JSON object keyed by platform name; a platform with no entry gives
        // null.
        return JsonUtils.getKeyMap(getConfig().get("pos_ad_appkey_android")).get(platform);
    }

    @Nullable
    public String getSubKey(int style, String platform) {
        // Express and reward-video ids share the native and interstitial maps under suffixed keys.
        // For platform "p", POS_EXPRESS reads "p_express" and POS_REWORD_VIDEO reads "p_video".
        // Any other style returns null.
        if (style == JAdStyle.POS_SPLASH) {
            return JsonUtils.getKeyMap(getConfig().get("pos_ad_splash_android")).get(platform);
        } else if (style == JAdStyle.POS_STREAM) {
            return JsonUtils.getKeyMap(getConfig().get("pos_ad_native_android")).get(platform);
        } else if (style == JAdStyle.POS_INTERSTITIAL) {
            return JsonUtils.getKeyMap(getConfig().get("pos_ad_interstitial_android")).get(platform);
        } else if (style == JAdStyle.POS_EXPRESS) {
            return JsonUtils.getKeyMap(getConfig().get("pos_ad_native_android")).get(platform + "_express");
        } else if (style == JAdStyle.POS_REWORD_VIDEO) {
            return JsonUtils.getKeyMap(getConfig().get("pos_ad_interstitial_android")).get(platform + "_video");
        }
        return null;
    }

    @NonNull
    public List<String> getSplashSort() {
        return JsonUtils.getList(getConfig().get("pos_ad_sort_splash_android"));
    }

    @NonNull
    public List<String> getNativeSort() {
        return JsonUtils.getList(getConfig().get("pos_ad_sort_native_android"));
    }

    @NonNull
    public List<String> getInterSort() {
        return JsonUtils.getList(getConfig().get("pos_ad_sort_interstitial_android"));
    }

    public interface OnAdConfListener {
        void onNext();
    }

    private class SaveConfigRunnable implements Runnable {
        private String mResultStr;
        private boolean callback;

        private SaveConfigRunnable(@NonNull String result, boolean callback) {
            this.mResultStr = result;
            this.callback = callback;
        }

        @Override
        public void run() {
            // An empty response leaves serverInfo as it is but still reports when callback is set,
            // so a caller waiting on a first start without cache still gets onNext.
            if (TextUtils.isEmpty(mResultStr)) {
                if (onAdConfListener != null && callback) {
                    new Handler(Looper.getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    onAdConfListener.onNext();
                                    onAdConfListener = null;
                                }
                            });
                }
                return;
            }

            try {
                JSONObject responseObject = new JSONObject(mResultStr);
                JSONObject resObject = responseObject.optJSONObject("res");
                // If "res" is missing, optJSONObject returns null and keys() throws. The catch
                // below handles that, so serverInfo and the saved copy stay unchanged.
                Iterator<String> iterator = resObject.keys();

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = resObject.optString(key);

                    // Entries are merged, not replaced: keys missing from a newer config keep
                    // their older values, and empty keys or values are skipped.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        serverInfo.put(key, value);
                    }
                }
                // Only a config that parsed is saved. The next start will replay it as the local
                // config.
                JSPUtils.getInstance().put("sp_key_ad_conf_json_obj_result", mResultStr);
            } catch (Exception e) {
                JLog.w("配置设置失败:" + e.getMessage());
            }

            // The managers are initialized on the worker thread after the merge, so they see the
            // new values; this also runs when parsing failed.
            if (callback) {
                SplashManager.get().init();
                NativeManager.get().init(JUtils.getApp());
                AdmobManager.get().init(JUtils.getApp());

                new Handler(Looper.getMainLooper())
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                if (onAdConfListener != null) {
                                    onAdConfListener.onNext();
                                    onAdConfListener = null;
                                }
                            }
                        });
            }
        }
    }
}
