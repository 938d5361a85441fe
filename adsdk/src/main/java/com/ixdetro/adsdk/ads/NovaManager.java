/*
 * Fetches self-run ads for one placement style over HTTP, parses the JSON response on a pool
 * thread into NovaInfo objects and keeps them in a concurrent queue that getNovaAd hands out.
 * loadAd picks a page type from the style and starts an asynchronous GET. ParseAdListRunnable
 * replaces the queue only when the response has code 0 and a non-empty "res" array, and it keeps
 * only entries whose kind matches the style. The optional OnNovaListener hears about request
 * errors. After each parse attempt that had text to parse, it also receives the first usable ad or
 * null.
 */
package com.ixdetro.adsdk.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixdetro.adsdk.ads.bean.NovaInfo;
import com.ixdetro.adsdk.ads.config.JAdStyle;
import com.ixdetro.adsdk.net.DefaultHttpUtils;
import com.ixdetro.adsdk.net.HttpManager;
import com.ixdetro.adsdk.thread.ThreadPoolUtils;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JSPUtils;
import com.ixdetro.adsdk.utils.JUtils;
import com.ixdetro.adsdk.utils.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自营广告请求
 */
public class NovaManager {

    private static final String tag = "logger_ad_native_nova";

    /**
     * Null disables the callbacks. onAdFailed is called from the HTTP error callback, and
     * onAdReceived is called from the pool thread that ran the parse.
     */
    private OnNovaListener onNovaListener;

    public void setOnNovaListener(@Nullable OnNovaListener onNovaListener) {
        this.onNovaListener = onNovaListener;
    }

    /**
     * Concurrent because the pool thread clears and refills it while other callers iterate it
     * through getNovaAd; its iterators are weakly consistent and never throw
     * ConcurrentModificationException.
     */
    private ConcurrentLinkedQueue<NovaInfo> mAdList = new ConcurrentLinkedQueue<>();
    //广告样式 0开屏  1信息流 2推荐广告
    private int adStyle;

    public int getAdStyle() {
        return adStyle;
    }

    /**
     * The style is fixed for the life of the manager and decides both the requested page type and
     * which parsed entries are kept.
     */
    public NovaManager(int adStyle){
        this.adStyle = adStyle;
    }


    /**
     * Walks the queue from the head and removes each ad that is click-capped, view-capped or
     * already installed, returning the first one that is none of these. The returned ad is not
     * removed, so repeated calls return it until it becomes used up. Example: [A view-capped, B
     * usable] returns B and leaves [B].
     */
    @Nullable
    public NovaInfo getNovaAd() {
        for (NovaInfo novaNative : mAdList){
            if (!(novaNative.isClickOver() || novaNative.isViewOver() || novaNative.isInstalled())){
                return novaNative;
            }
            mAdList.remove(novaNative);
        }
        JLog.i(tag,"无可用的自营广告");
        return null;
    }

    /**
     * 内部使用，请求并存储自营的信息
     */
    public void loadAd() {
        // Stream and recommend styles both request "interrecommend"; splash and any other style
        // keep the "splash" default.
        String pageType = "splash";
        if (getAdStyle() == JAdStyle.POS_SPLASH) {
            pageType = "splash";
        } else if (getAdStyle() == JAdStyle.POS_RECOMMEND) {
            pageType = "interrecommend";
        } else if (getAdStyle() == JAdStyle.POS_STREAM) {
            pageType = "interrecommend";
        }
        String url = MapUtils.getNovaUrl(JUtils.getApp().getApplicationContext(),pageType);
        JLog.i(tag,"请求自营广告--->"+url);
        // A new HTTP helper is used on each call, with an empty map as its extra argument.
        HttpManager httpManager = new DefaultHttpUtils();
        httpManager.asyncGet(url, new HashMap<String, String>(), new HttpManager.Callback() {
            @Override
            public void onResponse(@NonNull String result) {
                // Parsing is moved off the HTTP callback onto the shared thread pool.
                ThreadPoolUtils.getInstance().execute(new ParseAdListRunnable(result));
            }

            @Override
            public void onError(@NonNull String error) {
                // On failure the queue is left unchanged, so previously parsed ads stay available;
                // -1 is the only error code sent.
                JLog.i(tag,"自营广告拉取失败："+error);
                if (onNovaListener != null){
                    onNovaListener.onAdFailed(-1, error);
                }
            }
        });
    }

    private class ParseAdListRunnable implements Runnable{
        private String mResultStr;

        private ParseAdListRunnable(@Nullable String resultStr) {
            this.mResultStr = resultStr;
        }

        @Override
        public void run() {
            // An empty response falls back to the JSON cached in shared preferences under this
            // key; this runnable only reads that key.
            String temp = JSPUtils.getInstance().getString("sp_key_ad_nova_json_obj_result", "");
            if (!TextUtils.isEmpty(mResultStr)) {
                temp = mResultStr;
            }
            // With neither a response nor a cached value it returns without touching the queue and
            // without calling the listener.
            if (TextUtils.isEmpty(temp)) {
                JLog.e(tag,"自营广告null");
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(temp);
                int code = jsonObject.optInt("code");
                // optInt gives 0 for a missing "code", so a response without that field is treated
                // as success.
                if (code == 0) {
                    JSONArray resJsonArray = jsonObject.optJSONArray("res");
                    // The clear happens only for a non-empty "res" array, so an error code or an
                    // empty array keeps the old ads. A matching array with no entries of this
                    // style still ends with an empty queue.
                    if (resJsonArray != null && resJsonArray.length() > 0) {
                        mAdList.clear();
                        for (int index = 0; index < resJsonArray.length(); index++) {
                            JSONObject jsonObject1 = resJsonArray.optJSONObject(index);
                            // Elements that are not JSON objects are skipped; missing string
                            // fields become "" and missing numbers 0 through optString and optInt.
                            if (jsonObject1 != null) {
                                NovaInfo novaNative = new NovaInfo();
                                novaNative.setPackageName(jsonObject1.optString("package"));
                                novaNative.setAppRank(jsonObject1.optInt("rank"));
                                novaNative.setId(jsonObject1.optString("_id"));
                                novaNative.setWebADUrl(jsonObject1.optString("webadurl"));
                                novaNative.setTargetUrl(jsonObject1.optString("target"));
                                novaNative.setVerticalImage(jsonObject1.optString("verticalimage"));
                                novaNative.setSplashImage(jsonObject1.optString("splashimage"));
                                novaNative.setScheme(jsonObject1.optString("scheme"));
                                novaNative.setType(jsonObject1.optString("type"));
                                novaNative.setAppTitle(jsonObject1.optString("title"));
                                novaNative.setAppDesc(jsonObject1.optString("desc"));
                                novaNative.setAppLogo(jsonObject1.optString("icon"));
                                novaNative.setAppImage(jsonObject1.optString("horizontalimage"));
                                // An entry without a "cnt" object has no caps.
                                JSONObject cntJsonObject = jsonObject1.optJSONObject("cnt");
                                if (cntJsonObject != null) {
                                    novaNative.setIns(cntJsonObject.optString("ins"));
                                    novaNative.setViewCount(cntJsonObject.optInt("view"));
                                    novaNative.setClickCount(cntJsonObject.optInt("clk"));
                                }
                                //downloadurl
                                JSONArray downloadArray = jsonObject1.optJSONArray("downloadurl");
                                // Each URL list below is never null: a missing or empty array
                                // gives an empty list, and non-string elements are converted with
                                // optString.
                                ArrayList<String> downloadURL = new ArrayList<>();
                                if (downloadArray != null && downloadArray.length() > 0) {
                                    for (int index1 = 0; index1 < downloadArray.length(); index1++) {
                                        downloadURL.add(downloadArray.optString(index1));
                                    }
                                }
                                novaNative.setDownloadUrl(downloadURL);
                                //viewurl
                                JSONArray viewArray = jsonObject1.optJSONArray("viewurl");
                                ArrayList<String> viewURL = new ArrayList<>();
                                if (viewArray != null && viewArray.length() > 0) {
                                    for (int index1 = 0; index1 < viewArray.length(); index1++) {
                                        viewURL.add(viewArray.optString(index1));
                                    }
                                }
                                novaNative.setViewUrl(viewURL);
                                //clickurl
                                JSONArray clickArray = jsonObject1.optJSONArray("clickurl");
                                ArrayList<String> clickURL = new ArrayList<>();
                                if (clickArray != null && clickArray.length() > 0) {
                                    for (int index1 = 0; index1 < clickArray.length(); index1++) {
                                        clickURL.add(clickArray.optString(index1));
                                    }
                                }
                                novaNative.setClickUrl(clickURL);
                                //installurl
                                JSONArray installArray = jsonObject1.optJSONArray("installurl");
                                ArrayList<String> installURL = new ArrayList<>();
                                if (installArray != null && installArray.length() > 0) {
                                    for (int index1 = 0; index1 < installArray.length(); index1++) {
                                        installURL.add(installArray.optString(index1));
                                    }
                                }
                                novaNative.setInstallUrl(installURL);
                                //position
                                JSONArray positionArray = jsonObject1.optJSONArray("position");
                                ArrayList<String> position = new ArrayList<>();
                                if (positionArray != null && positionArray.length() > 0) {
                                    for (int index1 = 0; index1 < positionArray.length(); index1++) {
                                        position.add(positionArray.optString(index1));
                                    }
                                }
                                novaNative.setPositions(position);
                                novaNative.setLocalViewAndClick();

                                //按样式分类处理
                                if (getAdStyle() == JAdStyle.POS_SPLASH && novaNative.isSplash()) {
                                    JLog.i(tag,"splash add--->"+novaNative.getId());
                                    mAdList.offer(novaNative);
                                }
                                // Entries are kept only when their kind matches this manager's
                                // style and are otherwise dropped after being fully parsed.
                                if (getAdStyle() == JAdStyle.POS_STREAM && novaNative.isNative()) {
                                    JLog.i(tag,"stream add--->"+novaNative.getId());
                                    mAdList.offer(novaNative);
                                }
                                if (getAdStyle() == JAdStyle.POS_RECOMMEND && novaNative.isRecommend()) {
                                    JLog.i(tag,"recommend add--->"+novaNative.getId());
                                    mAdList.offer(novaNative);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse error, such as malformed JSON, is only logged. Ads queued before the
                // error stay, and the listener below is still called.
                JLog.e(tag,"自营广告 error:" + e.getMessage());
            }
            if (onNovaListener != null){
                // Sends the first usable ad or null; this call also prunes used-up entries from
                // the queue.
                onNovaListener.onAdReceived(getNovaAd());
            }
        }
    }

    /**
     * Callbacks arrive on background threads, as noted on the listener field.
     */
    public interface OnNovaListener{
        /**
         * 自营广告拉取成功回调
         * @param novaNative 拉取到的广告信息
         */
        void onAdReceived(@Nullable NovaInfo novaNative);

        /**
         * 自营广告拉取或请求失败
         * @param code 错误码
         * @param msg 错误信息
         */
        void onAdFailed(int code, @NonNull String msg);
    }
}
