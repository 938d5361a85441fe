/*
 * Serves in-house recommendation ads from a list fetched over HTTP and kept in a disk cache under
 * one key. A fetch builds a GET query from app and device fields, parses the JSON reply into
 * NovaInfo objects and caches them. Every load path then reads that cache, picks the first ad that
 * passes the hidden, installed and limit checks, and hands it to a listener wrapper that shows it
 * as an interstitial or a native view. The static context and cache are set by with, which must
 * run before init or any load. When no usable ad is cached, a load starts a new fetch and does not
 * call its listener.
 */
package com.ixdetro.adsdk.proxyimpl;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixdetro.adsdk.bean.NovaInfo;
import com.ixdetro.adsdk.listener.INovaListener;
import com.ixdetro.adsdk.listener.SplashAdListener;
import com.ixdetro.adsdk.net.HttpCallbackStringListener;
import com.ixdetro.adsdk.net.HttpUtils;
import com.ixdetro.adsdk.proxy.INativeProxy;
import com.ixdetro.adsdk.proxy.INovaProxy;
import com.ixdetro.adsdk.ui.NativeAdView;
import com.ixdetro.adsdk.utils.ACache;
import com.ixdetro.adsdk.utils.ActivityUtils;
import com.ixdetro.adsdk.utils.AppUtils;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JSPUtils;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProxyNova implements INovaProxy, INativeProxy {

    /**
     * Application context stored by with and read by the fetch, the installed-app check and the
     * shared query fields.
     */
    private static WeakReference<Context> weakReference;
    private static final ProxyNova singletonPattern = new ProxyNova();
    /**
     * Disk cache named rcmd. It stays null if its first creation fails; getADList then returns an
     * empty list and saveAdList skips the write.
     */
    private static ACache aCache;

    /**
     * Replaces the static context and cache on each call and returns the one shared instance. It
     * stores the application context, so the caller's activity is not kept here.
     */
    public static ProxyNova with(Context context) {
        if (weakReference != null)
            weakReference.clear();
        try {
            aCache = ACache.get(context.getApplicationContext(), "rcmd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        weakReference = new WeakReference<>(context.getApplicationContext());
        return singletonPattern;
    }

    /**
     * Fetches the whole list in one page (limit 999, skip 0). Only when at least one ad parses
     * does it clear the has_no_more_ad flag and cache the list; an empty or failed reply leaves
     * the old cache in place.
     */
    private void getAdList() {
        HashMap<String, String> hashMap = createGeneralMap(weakReference.get());
        hashMap.put("code", "interrecommend");
        hashMap.put("limit", "999");
        hashMap.put("skip", "0");
        String mUrl = parseURL("https://service.example/v1/ad/list", hashMap);
        JLog.d("请求url--->" + mUrl);
        HttpUtils.doGet(weakReference.get(), mUrl, new HttpCallbackStringListener() {
            @Override
            public void onFinish(String response) {
                JLog.d("getAdList--->" + response);
                ArrayList<NovaInfo> adList = parseAdList(response);
                if (adList.size() > 0) {
                    JSPUtils.putBoolean("has_no_more_ad", false);
                    saveAdList(adList);
                }
            }

            @Override
            public void onError(Exception e) {
                JLog.d("getAdList--->onFailure");
            }
        });
    }

    /**
     * Reads the cached list. A missing entry, a null cache (its call throws and is caught) or a
     * failed cast all yield an empty list, so callers never get null.
     */
    private List<NovaInfo> getADList() {
        ArrayList<NovaInfo> adList = null;
        try {
            adList = (ArrayList<NovaInfo>) aCache.getAsObject("key_cache_list");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adList == null ? new ArrayList<NovaInfo>() : adList;
    }

    /**
     * Stores a copy as an ArrayList, the type getADList casts back to. It then resets the view
     * count on each entry that reports it should be reset.
     */
    private void saveAdList(@NonNull List<NovaInfo> adList) {
        ArrayList<NovaInfo> list = new ArrayList<>();
        list.addAll(adList);
        if (aCache != null) {
            aCache.put("key_cache_list", list);
        }
        for (NovaInfo adEntity : adList) {
            if (adEntity.shouldResetViewCount()) {
                adEntity.resetViewCount();
                JLog.d("已经隐藏的广告再次被展示" + adEntity.getAppTitle());
            }
        }
    }

    /**
     * Returns the first ad that is not closed by the user, not installed and within its view and click limits.
     */
    @Nullable
    private NovaInfo getAvailableAd(List<NovaInfo> mList) {
        List<NovaInfo> newList = new ArrayList<>();
        List<String> hiddenList = getHiddenAd();
        // Checks run in this order, and the first match excludes the ad: hidden id, installed
        // package, view limit, click limit. For example, if A is hidden, B is installed and C and
        // D are free, C is returned because list order decides.
        for (NovaInfo adEntity : mList) {
            if (hiddenList.contains(adEntity.getId())) {
                JLog.d("已经隐藏的广告" + adEntity.getAppTitle());
            } else if (AppUtils.checkApkExist(weakReference.get(), adEntity.getPackageName())) {
                JLog.d("已经安装的广告" + adEntity.getAppTitle());

            } else if (adEntity.isViewLimit()) {
                JLog.d("已经超出展示次数限制的广告" + adEntity.getAppTitle());

            } else if (adEntity.isClickLimit()) {
                JLog.d("已经超出点击次数限制的广告" + adEntity.getAppTitle());
            } else {
                JLog.d("可用的广告" + adEntity.getAppTitle());
                newList.add(adEntity);
            }
        }
        if (newList.size() == 0)
            return null;
        return newList.get(0);
    }

    /**
     * Splits the comma-separated closed ids from preferences and drops empty pieces. So "a,,b"
     * gives [a, b], and an empty string, which split turns into one empty piece, gives an empty
     * list.
     */
    private List<String> getHiddenAd() {
        List<String> mClosedList = new ArrayList<>();
        String closedStr = JSPUtils.getString("key_closed_ad_list");
        List<String> closedList = Arrays.asList(closedStr.split(","));
        if (closedList.size() > 0) {
            for (String s : closedList) {
                if (!TextUtils.isEmpty(s)) {
                    mClosedList.add(s);
                }
            }
        }
        return mClosedList;
    }

    @Override
    public void init() {
        JLog.d("rcmd init start");
        JSPUtils.putInt("skip", 0);
        getAdList();
    }

    @Override
    public void loadInterRcmd(INovaListener listener) {
        // The wrapper shows a chosen ad as an interstitial and passes the caller's listener on to
        // it. Its own failure, click and close callbacks forward only when that listener is not
        // null.
        loadNova(new INovaListener() {
            @Override
            public void onAdLoaded(@NonNull NovaInfo novaInfo) {
                Activity activity = ActivityUtils.getTopActivity();
                // Any other top activity, including null, drops the ad without notifying the
                // listener.
                if (activity instanceof FragmentActivity) {
                    novaInfo.convertInterRecommend((FragmentActivity) activity, listener);
                }
            }

            @Override
            public void onAdFailed() {
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }

    @Override
    public void loadSplash(ViewGroup adContainer, SplashAdListener splashAdListener) {
        // Each outcome handled here notifies the splash listener and then calls shouldLaunch, so
        // the host continues whether the ad failed, was clicked or was closed.
        loadNova(new INovaListener() {
            @Override
            public void onAdLoaded(@NonNull NovaInfo novaInfo) {
            }

            @Override
            public void onAdFailed() {
                if (splashAdListener != null) {
                    splashAdListener.onAdFailed();
                    splashAdListener.shouldLaunch();
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (splashAdListener != null) {
                    splashAdListener.onAdClicked();
                    splashAdListener.shouldLaunch();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (splashAdListener != null) {
                    splashAdListener.onAdClosed();
                    splashAdListener.shouldLaunch();
                }
            }
        });
    }

    /**
     * Passes a chosen cached ad to onAdLoaded, the only callback this method calls. When the cache
     * is empty or every entry is filtered out, it starts a fetch so that a later call can succeed.
     */
    private void loadNova(@Nullable INovaListener rcmdListener) {
        List<NovaInfo> adList = getADList();
        if (adList.size() > 0) {
            NovaInfo adEntity = getAvailableAd(adList);
            if (adEntity != null) {
                if (rcmdListener != null)
                    rcmdListener.onAdLoaded(adEntity);
                return;
            }
        }
        getAdList();
    }

    /**
     * Query fields shared by every request: platform, package, channel, language, app version name
     * and code, OS release, SDK level and device model.
     */
    private HashMap<String, String> createGeneralMap(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sys", "android");
        map.put("bundleid", AppUtils.getPackageName(context));
        map.put("channel", AppUtils.getChannel(context));
        map.put("language", AppUtils.getLanguage(context));
        map.put("appver", AppUtils.getVersionName(context) + "");
        map.put("appvercode", AppUtils.getVersionCode(context) + "");
        map.put("sysname", Build.VERSION.RELEASE);
        map.put("sysver", Build.VERSION.SDK_INT + "");
        map.put("sysmodel", AppUtils.getModel());
        return map;
    }

    /**
     * Appends the encoded parameters after "&" when the URL already has a query and after "?"
     * otherwise. An empty URL yields null, although encoding has already run.
     */
    private String parseURL(String url, HashMap<String, String> params) {
        String suffix = encodeParameters(params, "utf-8");
        if (suffix == null) {
            suffix = "";
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.contains("?")) {
            url = url + "&" + suffix;
        } else {
            url = url + "?" + suffix;
        }
        return url;
    }

    /**
     * URL-encodes each key and value as UTF-8 into key=value pairs joined by "&", turning a null
     * or empty value into an empty one. For example, skip 0 and limit 999 give "skip=0&limit=999",
     * in the map's iteration order. An encoding failure returns an empty string.
     */
    private String encodeParameters(Map<String, String> params, String paramsEncoding) {
        if (params == null || params.isEmpty())
            return "";
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                String value = entry.getValue();
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                encodedParams.append(URLEncoder.encode(value, paramsEncoding));
                encodedParams.append('&');
            }
            // Drops the "&" left after the last pair. The map is non-empty here, so the builder
            // holds at least one character.
            encodedParams.delete(encodedParams.length() - 1, encodedParams.length());
            return encodedParams.toString();
        } catch (Exception uee) {
            uee.printStackTrace();
        }
        return "";
    }

    /**
     * Turns the reply body into ads. Unparseable JSON, a nonzero code, or a missing or empty res
     * array all give an empty list. Because optInt returns 0 for a missing code, a reply with no
     * code is read as success.
     */
    private ArrayList<NovaInfo> parseAdList(String body) {
        ArrayList<NovaInfo> mAdList = new ArrayList<>();
        JSONObject response = null;
        try {
            response = new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (response != null) {
            int code = response.optInt("code");
            if (code == 0) {
                JSONArray result = response.optJSONArray("res");
                if (result != null && result.length() > 0) {
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject adObj = result.optJSONObject(i);
                        if (adObj != null) {
                            NovaInfo advertisementEntity = new NovaInfo();
                            // Absent string fields become empty strings and absent numbers become
                            // 0, following optString and optInt.
                            advertisementEntity.setClickUrl(adObj.optString("clickurl"));
                            advertisementEntity.setAppIcon(adObj.optString("icon"));
                            advertisementEntity.setAppRank(adObj.optInt("rank"));
                            advertisementEntity.setId(adObj.optString("_id"));
                            advertisementEntity.setViewUrl(adObj.optString("viewurl"));
                            advertisementEntity.setImgHeight(adObj.optInt("imgHeight"));
                            advertisementEntity.setAppLogo(adObj.optString("logo"));
                            advertisementEntity.setAppDesc(adObj.optString("desc"));
                            // Install, view and click counts come from a nested cnt object; if it
                            // is absent, those three setters are not called.
                            JSONObject cntObj = adObj.optJSONObject("cnt");
                            if (cntObj != null) {
                                advertisementEntity.setIns(cntObj.optString("ins"));
                                advertisementEntity.setViewCount(cntObj.optInt("view"));
                                advertisementEntity.setClickCount(cntObj.optInt("clk"));
                            }
                            advertisementEntity.setImgWidth(adObj.optInt("imgWidth"));
                            advertisementEntity.setWebADUrl(adObj.optString("webadurl"));
                            advertisementEntity.setTargetUrl(adObj.optString("target"));
                            advertisementEntity.setPackageName(adObj.optString("package"));
                            advertisementEntity.setAppTitle(adObj.optString("title"));
                            // Positions are joined with commas and no trailing comma, so ["a","b"]
                            // becomes "a,b" and a missing array becomes an empty string.
                            JSONArray posArray = adObj.optJSONArray("position");
                            StringBuilder posStr = new StringBuilder();
                            if (posArray != null && posArray.length() > 0) {
                                for (int j = 0; j < posArray.length(); j++) {
                                    posStr.append(posArray.optString(j));
                                    if (j < posArray.length() - 1) {
                                        posStr.append(",");
                                    }
                                }
                            }
                            advertisementEntity.setPositions(posStr.toString());
                            advertisementEntity.setScheme(adObj.optString("scheme"));
                            advertisementEntity.setType(adObj.optString("type"));
                            mAdList.add(advertisementEntity);
                        }
                    }
                }
            }
        }

        return mAdList;
    }

    @Override
    public boolean isAdPrepared() {
        return getAvailableAd(getADList()) != null;
    }

    @Override
    public void loadAd(@NonNull final ViewGroup viewGroup) {
        loadNova(new INovaListener() {
            @Override
            public void onAdLoaded(@NonNull NovaInfo novaInfo) {
                NativeAdView adView = new NativeAdView(viewGroup.getContext());
                novaInfo.onPresent(viewGroup.getContext());
                adView.setNativeInfo(novaInfo);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                final ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null) {
                    parent.removeAllViewsInLayout();
                }
                viewGroup.removeAllViewsInLayout();
                viewGroup.addView(adView, layoutParams);
            }

            @Override
            public void onAdFailed() {
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
    }

    @Override
    public void loadExpress(@NonNull final ViewGroup viewGroup, int width, int height) {

    }

    @Override
    public boolean isExpressPrepared() {
        return false;
    }
}
