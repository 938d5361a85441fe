/*
 * Manages self-run ads. The single shared instance loads the list cached by the previous run from
 * ACache when it is built. pullNovaAdList then fetches a fresh list, parses it on a background
 * thread, caches it and replaces the three per-type lists. Each getter filters its list again on
 * every call, skipping entries for which isInstalled, isClickOver or isViewOver is true, and
 * returns the first one left or null. The lists are replaced whole and never edited in place, so a
 * getter already looping over an old list keeps its own reference while a refresh runs.
 */
package com.ixdetro.adsdk.proxyimpl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixdetro.adsdk.bean.NovaInfo;
import com.ixdetro.adsdk.net.HttpCallbackStringListener;
import com.ixdetro.adsdk.net.HttpUtils;
import com.ixdetro.adsdk.utils.ACache;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JUtils;
import com.ixdetro.adsdk.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自营广告管理类
 */
class NovaManager {

    private static final String tag = NovaManager.class.getSimpleName();
    /**
     * Name of the ACache store used by this class; KEY_CACHE_LIST is the single entry in it that
     * holds the serialized ad list.
     */
    private static final String A_CACHE_NAME = "nova_cache_name";
    private static final String KEY_CACHE_LIST = "key_cache_list";


    /**
     * Stays null if ACache.get throws during construction. The put call checks for null, and
     * getLocalList relies on its own catch to handle a null cache.
     */
    private ACache aCache;
    private static List<NovaInfo> splashList = new ArrayList<>();
    private static List<NovaInfo> nativeList = new ArrayList<>();
    private static List<NovaInfo> interRecommendList = new ArrayList<>();
    /**
     * Must stay below the three static lists. Static initializers run in textual order, so if this
     * line came first, the later new ArrayList initializers would overwrite what the constructor's
     * setUpAdList assigned.
     */
    private static NovaManager instance = new NovaManager();
    /**
     * Request url, read once from MapUtils when the instance is built.
     */
    private String mUrl;

    /**
     * Runs once, when the class is first used. Restoring the cached list lets the getters return
     * ads from the previous run before any pull finishes.
     */
    private NovaManager() {
        try {
            aCache = ACache.get(JUtils.getApp().getApplicationContext(), A_CACHE_NAME);
        }catch (Exception e){
            e.printStackTrace();
        }


        List<NovaInfo> localList = getLocalList();
        setUpAdList(localList);

        mUrl = MapUtils.getNovaUrl(JUtils.getApp().getApplicationContext());
        JLog.i(mUrl);
    }

    /**
     * Returns the instance created eagerly at class load; the class is package-private, so only
     * code in this package reaches it.
     */
    protected static NovaManager get() {
        return instance;
    }

    /**
     * Set before a request starts and cleared only once the response has been handled or the
     * request has failed, so a second call in the meantime returns at once.
     */
    private boolean isPulling;

    /**
     * 拉取广告数据
     */
    protected void pullNovaAdList() {

        if (isPulling) {
            return;
        }

        isPulling = true;
        HttpUtils.getInstance().doGet(JUtils.getApp().getApplicationContext(), mUrl, new HttpCallbackStringListener() {
            @Override
            public void onFinish(@NonNull final String response) {
                // Parsing and writing the disk cache run on a new thread instead of the callback's
                // thread, and isPulling is cleared only after setUpAdList has run.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<NovaInfo> adList = parseAdList(response);
                        JLog.i(tag, "拉取了" + adList.size() + "条自营广告");
                        // An empty or unparsable response leaves both the current lists and the
                        // cache unchanged, so a bad reply does not clear ads that are already
                        // loaded.
                        if (adList.size() > 0) {
                            // The cache receives its own ArrayList, separate from the adList
                            // object passed to setUpAdList.
                            ArrayList<NovaInfo> list = new ArrayList<NovaInfo>(adList);
                            if (aCache != null) {
                                aCache.put(KEY_CACHE_LIST, list);
                            }
                            setUpAdList(adList);
                        }
                        isPulling = false;
                    }
                }).start();
            }

            @Override
            public void onError(@NonNull Exception e) {
                JLog.i(tag, "自营广告拉取失败：" + e.getMessage());
                isPulling = false;
            }
        });
    }

    /**
     * 自营广告位展示开屏自营
     */
    @Nullable
    protected NovaInfo getSplash() {
        // Eligibility is computed again on every call, so an ad that becomes installed or passes
        // its counts drops out without a new pull. The first eligible entry in server order wins:
        // if entries 0 and 1 are installed, entry 2 is returned.
        List<NovaInfo> list = getAvailableSplashAd();
        JLog.i("获取用于开屏的自营广告" + list.size() + "条可用");
        return list.size() >= 1 ? list.get(0) : null;
    }

    @Nullable
    protected NovaInfo getStream() {
        // Same selection as getSplash, applied to the native list.
        List<NovaInfo> list = getAvailableSteamAd();
        JLog.i("获取用于信息流的自营广告" + list.size() + "条可用");
        return list.size() >= 1 ? list.get(0) : null;
    }

    @Nullable
    protected NovaInfo getInterRecommend() {
        // Same selection as getSplash, applied to the recommend list.
        List<NovaInfo> list = getAvailableInterRecommendAd();
        JLog.i("获取用于交叉推广的自营广告" + list.size() + "条可用");
        return list.size() >= 1 ? list.get(0) : null;
    }

    /**
     * 从本地文件中获取上一次保存的数据源
     */
    @NonNull
    private List<NovaInfo> getLocalList() {

        ArrayList<NovaInfo> adList = null;
        // Any failure here, including a null aCache or a cached value that is not an ArrayList, is
        // caught and gives an empty list instead of null.
        try {
            adList = (ArrayList<NovaInfo>) aCache.getAsObject(KEY_CACHE_LIST);
        }catch (Exception e){
            e.printStackTrace();
        }


        return adList == null ? new ArrayList<NovaInfo>() : adList;
    }

    /**
     * 根据数据新源创建各个不同类型的数据源
     * 包括：开屏、信息流和交叉推广广告
     */
    private void setUpAdList(@NonNull List<NovaInfo> adList) {
        // The three checks are independent, so one ad can land in several lists; an ad that is
        // both splash and native appears in both.
        List<NovaInfo> mNewSplash = new ArrayList<>();
        List<NovaInfo> mNewNative = new ArrayList<>();
        List<NovaInfo> mNewRcmd = new ArrayList<>();

        for (NovaInfo novaInfo : adList) {
            if (novaInfo.isSplash()) {
                mNewSplash.add(novaInfo);
            }
            if (novaInfo.isNative()) {
                mNewNative.add(novaInfo);
            }
            if (novaInfo.isRecommend()) {
                mNewRcmd.add(novaInfo);
            }
        }
        // Each new list is fully built before its field is replaced, and the order of entries in
        // adList is kept.
        splashList = mNewSplash;
        nativeList = mNewNative;
        interRecommendList = mNewRcmd;
    }


    @NonNull
    private List<NovaInfo> getAvailableSplashAd() {
        // Builds a new list on each call and leaves splashList itself untouched; the two methods
        // below use the same filter on their own lists.
        List<NovaInfo> newList = new ArrayList<>();
        for (NovaInfo novaInfo : splashList) {
            if (novaInfo.isInstalled() || novaInfo.isClickOver() || novaInfo.isViewOver()) {
                continue;
            }
            newList.add(novaInfo);
        }
        return newList;
    }

    @NonNull
    private List<NovaInfo> getAvailableSteamAd() {
        List<NovaInfo> newList = new ArrayList<>();
        for (NovaInfo novaInfo : nativeList) {
            if (novaInfo.isInstalled() || novaInfo.isClickOver() || novaInfo.isViewOver()) {
                continue;
            }
            newList.add(novaInfo);
        }
        return newList;
    }

    @NonNull
    private List<NovaInfo> getAvailableInterRecommendAd() {
        List<NovaInfo> newList = new ArrayList<>();
        for (NovaInfo novaInfo : interRecommendList) {
            if (novaInfo.isInstalled() || novaInfo.isClickOver() || novaInfo.isViewOver()) {
                continue;
            }
            newList.add(novaInfo);
        }
        return newList;
    }

    /**
     * 解析json返回数据
     */
    @NonNull
    private ArrayList<NovaInfo> parseAdList(@Nullable String body) {
        // Returns an empty list for null or malformed JSON, a code other than 0, or a missing or
        // empty res array, so callers only need a size check.
        ArrayList<NovaInfo> mAdList = new ArrayList<>();
        JSONObject response = null;

        try {
            // new JSONObject throws on null or malformed input, and both cases end up here and
            // leave response null.
            response = new JSONObject(body);
        } catch (Exception e) {
            JLog.w(tag, "自营广告解析错误");
        }

        if (response != null) {
            // optInt returns 0 when code is missing, so a response without a code is treated as
            // success.
            int code = response.optInt("code");

            if (code == 0) {
                //成功返回广告列表
                JSONArray result = response.optJSONArray("res");
                if (result != null && result.length() > 0) {

                    for (int i = 0; i < result.length(); i++) {
                        JSONObject adObj = result.optJSONObject(i);

                        // Entries in res that are not JSON objects are skipped.
                        if (adObj != null) {
                            NovaInfo novaInfo = new NovaInfo();
                            novaInfo.setAppImage(adObj.optString("horizontalimage"));
                            novaInfo.setAppTitle(adObj.optString("title"));
                            novaInfo.setAppLogo(adObj.optString("icon"));
                            novaInfo.setAppDesc(adObj.optString("desc"));
                            novaInfo.setPackageName(adObj.optString("package"));
                            novaInfo.setAppRank(adObj.optInt("rank"));
                            novaInfo.setId(adObj.optString("_id"));

                            // The server counters are read only when cnt is present; otherwise
                            // NovaInfo keeps its own default values.
                            JSONObject cntObj = adObj.optJSONObject("cnt");
                            if (cntObj != null) {
                                novaInfo.setIns(cntObj.optString("ins"));
                                novaInfo.setViewCount(cntObj.optInt("view"));
                                novaInfo.setClickCount(cntObj.optInt("clk"));
                            }

                            novaInfo.setViewUrl(adObj.optString("viewurl"));
                            novaInfo.setClickUrl(adObj.optString("clickurl"));
                            novaInfo.setWebADUrl(adObj.optString("webadurl"));
                            novaInfo.setTargetUrl(adObj.optString("target"));
                            novaInfo.setVerticalImage(adObj.optString("verticalimage"));
                            novaInfo.setSplashImage(adObj.optString("splashimage"));
                            novaInfo.setInstallUrl(adObj.optString("installurl"));
                            novaInfo.setDownloadUrl(adObj.optString("downloadurl"));

                            JSONArray posArray = adObj.optJSONArray("position");
                            // Positions are joined into one comma-separated string; ["a","b"]
                            // becomes "a,b", and a missing or empty array gives an empty string.
                            StringBuilder posStr = new StringBuilder();

                            if (posArray != null && posArray.length() > 0) {
                                for (int j = 0; j < posArray.length(); j++) {
                                    posStr.append(posArray.optString(j));
                                    if (j < posArray.length() - 1) posStr.append(",");
                                }
                            }
                            novaInfo.setPositions(posStr.toString());

                            novaInfo.setScheme(adObj.optString("scheme"));
                            novaInfo.setType(adObj.optString("type"));

                            // Called after every field above has been set, so it works on the
                            // complete parsed entry.
                            novaInfo.setLocalViewAndClick();
                            mAdList.add(novaInfo);
                        }
                    }
                }
            }
        }
        return mAdList;
    }
}
