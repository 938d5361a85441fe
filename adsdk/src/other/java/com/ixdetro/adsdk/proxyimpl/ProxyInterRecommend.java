/*
 * Serves the interstitial recommendation ad: it fetches pages of three ads over HTTP, caches the
 * latest page, picks the first ad that is not hidden, installed or over its view or click limit,
 * and launches InterRecommendActivity with it. Display and click callbacks hit the ad's tracking
 * URLs and keep per-ad counters in JSPUtils preferences keyed by ad id. An ad is hidden once a
 * limit is hit and unhidden a week after its first view. A click starts an APK download whose
 * progress broadcasts reach the receiver registered in the constructor, and release() must be
 * called to unregister it.
 */
package com.ixdetro.adsdk.proxyimpl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.ixdetro.adsdk.bean.RcmdInfo;
import com.ixdetro.adsdk.config.JConst;
import com.ixdetro.adsdk.download.DownloadHelper;
import com.ixdetro.adsdk.download.FileInfo;
import com.ixdetro.adsdk.download.utils.DebugUtils;
import com.ixdetro.adsdk.listener.InterRecommendAdListener;
import com.ixdetro.adsdk.net.HttpCallbackStringListener;
import com.ixdetro.adsdk.net.HttpUtils;
import com.ixdetro.adsdk.proxy.IRcmdProxy;
import com.ixdetro.adsdk.ui.InterRecommendActivity;
import com.ixdetro.adsdk.utils.ACache;
import com.ixdetro.adsdk.utils.AppUtils;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JSPUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProxyInterRecommend implements JConst,IRcmdProxy {
    /**
     * Holds the application context, which outlives any Activity passed in; the receiver is
     * registered on it, so unregistering must use it too.
     */
    private Context applicationContext;
    private DownloadHelper mDownloadHelper;
    /**
     * Broadcast action shared by the download task in downloadApk and the receiver's filter; the
     * receiver only sees broadcasts carrying this exact action.
     */
    private static final String BC_ACTION = "download_helper_first_action";
    private ACache aCache;
    public ProxyInterRecommend(Context context) {
        applicationContext = context.getApplicationContext();
        // Cache area named "rcmd" that holds the latest ad page under key_cache_list.
        aCache = ACache.get(applicationContext, "rcmd");
        mDownloadHelper = DownloadHelper.getInstance();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BC_ACTION);

        // Registered here and removed only in release(); every instance registers its own
        // receiver, so each one needs its own release() call.
        applicationContext.registerReceiver(receiver,filter);
    }

    /**
     * Formats a megabyte figure with exactly two decimals, e.g. 1.5f gives "1.50"; DecimalFormat
     * uses the default locale's decimal separator.
     */
    private String getTwoDecimalsStr(float flo){
        DecimalFormat decimalFormat=new DecimalFormat("0.00");
        return decimalFormat.format(flo);
    }

    /**
     * Accepts a path only if its canonical form lies inside AppUtils.getDir. Canonicalising
     * resolves ".." and symlinks first. The base gets a trailing separator, so "/a/dir2/x" does
     * not match base "/a/dir". Null, empty or unresolvable paths give false.
     */
    private boolean isInDownloadDir(Object path) {
        if (path == null || TextUtils.isEmpty(String.valueOf(path))) {
            return false;
        }
        try {
            String base = new File(String.valueOf(AppUtils.getDir(applicationContext))).getCanonicalPath();
            String target = new File(String.valueOf(path)).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Handles progress broadcasts for downloads started by downloadApk; intents without an action
     * or without the FileInfo extra are ignored.
     */
    private BroadcastReceiver receiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null||intent.getAction()==null) {
                return;
            }
            switch (intent.getAction()) {
                case BC_ACTION:
                FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("sdk_download_extra");
                if (fileInfo == null) {
                    return;
                }

                // The location is widened to double before dividing, so 524288 of 2097152 gives
                // 0.25 and progress 25; a zero size gives a non-finite ratio, which only affects
                // the logged text.
                float pro =(float) (fileInfo.getDownloadLocation() * 1.0 / fileInfo.getSize());
                int progress = (int) (pro * 100);
                // Bytes to megabytes for the log line: 1048576 bytes becomes 1.00.
                float downSize = fileInfo.getDownloadLocation() / 1024f / 1024f;
                float totalSize = fileInfo.getSize() / 1024f / 1024f;
                String sb = " 当前状态: " + DebugUtils.getStatusDesc(fileInfo.getDownloadStatus()) + " \t " + getTwoDecimalsStr(downSize) + "M/" + getTwoDecimalsStr(totalSize) + "M\n( " + progress + "% )";
                JLog.d(sb);
                // Installs only when the status code equals 46 and the reported path resolves
                // inside the app's download directory; every other broadcast only logs progress.
                if (fileInfo.getDownloadStatus()==46 && isInDownloadDir(fileInfo.getFilePath())) {
                    JLog.d("下载完成"+fileInfo.getFilePath());
                    AppUtils.installApp(context,fileInfo.getFilePath());
                }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Must be called once when the proxy is discarded; Android throws if a receiver that is no
     * longer registered is unregistered again.
     */
    public void release() {
        applicationContext.unregisterReceiver(receiver);
    }


    private void getAdList(INetListener iNetListener) {
        getAdList(0,iNetListener);
    }

    /**
     * Resets the stored paging offset to the first page before fetching; the page is only cached
     * and no listener is notified.
     */
    public void getAdListInit() {
        JSPUtils.putInt("skip",0);
        getAdList(0,null);
    }
//每次请求更多 不设置回调
    private void getMoreAdList() {
        // Advances the stored offset by one page of three before fetching, so after getAdListInit
        // the calls request skip 3, then 6, then 9; the fetched page replaces the cache.
        int skip = JSPUtils.getInt("skip",3);
        skip += 3;
        JSPUtils.putInt("skip",skip);
        getAdList(skip,null);
    }

    /**
     * Builds the query from the common device parameters plus the slot code, a page size of 3 and
     * the skip offset, then issues an asynchronous GET. A non-empty page is cached and clears the
     * no-more-ads flag. An empty page at a non-zero offset sets that flag, which stops
     * getAvailableAd from paging. A body that is not JSON is routed to onError.
     */
    private void getAdList(final int skip,final INetListener iNetListener) {
        HashMap<String, String> hashMap = createGeneralMap(applicationContext);
        hashMap.put("code", "interrecommend");
        hashMap.put("limit",String.valueOf(3));
        hashMap.put("skip",String.valueOf(skip));
        String mUrl = parseURL("http://service.adserver.example/v1/ad/list", hashMap);
        JLog.d("请求url--->" + mUrl);
        HttpUtils.doGet(applicationContext, mUrl, new HttpCallbackStringListener() {
            @Override
            public void onFinish(String response) {
                JLog.d("getAdList--->" + response);
                List<RcmdInfo> adList = parseAdList(response);
                // parseAdList returns null only for a body that is not JSON, so only that is
                // reported as a failure; a server error code arrives here as an empty list.
                if (adList == null) {
                    onError(null);
                    return;
                }
                if (adList.size()>0) {
                    JSPUtils.putBoolean("has_no_more_ad",false);
                    saveAdList(adList);
                }else {
                    // Only an empty follow-up page sets the flag; an empty first page leaves it
                    // unchanged.
                    if (skip>0) {
                        JLog.d("请求不到更多广告");
                        JSPUtils.putBoolean("has_no_more_ad",true);
                    }else {
                        JLog.e("错误，请求不到广告");
                    }
                }
                // The listener always receives a non-null list here, possibly empty.
                if (iNetListener!=null) {
                    iNetListener.onSuccess(adList);
                }
            }

            @Override
            public void onError(Exception e) {
                JLog.d("getAdList--->" + "onFailure");
                if (iNetListener!=null) {
                    iNetListener.onFailure();
                }
            }
        });
    }
    /**
     * Returns the cached page, or an empty list when nothing is cached or the stored object cannot
     * be read as an ArrayList, so callers never get null.
     */
    private List<RcmdInfo> getADList() {
        ArrayList<RcmdInfo> adList=null;
        try {
            adList= (ArrayList<RcmdInfo>) aCache.getAsObject("key_cache_list");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adList==null) {
            adList=new ArrayList<>();
        }
        return adList;
    }
    private void saveAdList(List<RcmdInfo> adList) {
        ArrayList<RcmdInfo> mList;
        if (adList!=null) {
            // Copied into an ArrayList because getADList casts the cached object back to
            // ArrayList; the cache entry is replaced, not merged with earlier pages.
            mList=new ArrayList<>();
            mList.addAll(adList);
            aCache.put("key_cache_list",mList);
            // Ads first viewed more than a week ago get their counters cleared and are unhidden,
            // so a refreshed page can show them again.
            for (RcmdInfo adEntity : adList) {
                if (shouldResetViewCount(adEntity.getId())) {
                        resetViewCount(adEntity.getId());
                    JLog.d("已经隐藏的广告再次被展示"+adEntity.getAppTitle());
                }
            }
        }else {
            JLog.d("保存广告列表---> "+null);
        }
    }
    public void onAdLoad(final RcmdInfo adEntity) {
        JLog.d("onAdLoad--->[" + adEntity.getAppTitle() + "]," + adEntity.getAppDesc());
        // The view counter advances only after the view-tracking request succeeds; a failed
        // request leaves the counter and the hidden list untouched.
        HttpUtils.doGet(applicationContext, adEntity.getViewUrl(), new HttpCallbackStringListener() {
            @Override
            public void onFinish(String response) {
                setAdViewCount(adEntity);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    public void onAdClick(final RcmdInfo adEntity) {
        JLog.d("onAdClick--->" + adEntity.getTargetUrl());
        // The click-tracking result is ignored: the click counter and the APK download below
        // proceed at once, whatever the request's outcome.
        HttpUtils.doGet(applicationContext, adEntity.getClickUrl(), new HttpCallbackStringListener() {
            @Override
            public void onFinish(String response) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
        setAdClickCount(adEntity);
        downloadApk(adEntity);
    }

    public void onAdClose(RcmdInfo adEntity) {
        JLog.d("onAdClose--->" +adEntity.getAppTitle());
    }

    public void onAdBackPressed(RcmdInfo adEntity) {
        JLog.d("onAdBackPressed--->" +adEntity.getAppTitle());
    }

    public void onAdDestroy(RcmdInfo adEntity) {
        JLog.d("onAdDestroy--->" +adEntity.getAppTitle());
    }

    /**
     * Filters in list order and returns the first ad that is not hidden, not already installed,
     * and under both its view and click limits. When none qualifies, it returns null and, unless
     * the server already reported no more ads, starts fetching the next page. That page only fills
     * the cache for a later loadAd call.
     */
    private RcmdInfo getAvailableAd(List<RcmdInfo> mList) {
        List<RcmdInfo> newList = new ArrayList<>();
        List<String> hiddenList = getHiddenAd();
        for (RcmdInfo adEntity : mList) {
            if (hiddenList.contains(adEntity.getId())) {
                JLog.d("已经隐藏的广告"+adEntity.getAppTitle());
                continue;
            }
            if (AppUtils.checkApkExist(applicationContext,adEntity.getPackageName())) {
                JLog.d("已经安装的广告"+adEntity.getAppTitle());
                continue;
            }
            if (isViewLimit(adEntity)) {
                JLog.d("已经超出展示次数限制的广告"+adEntity.getAppTitle());
                continue;
            }
            if (isClickLimit(adEntity)) {
                JLog.d("已经超出点击次数限制的广告"+adEntity.getAppTitle());
                continue;
            }
            JLog.d("可用的广告"+adEntity.getAppTitle());
            newList.add(adEntity);
        }
        if (newList.size()==0) {
            Boolean hasNoMoreAd = JSPUtils.getBoolean("has_no_more_ad", false);
            if (!hasNoMoreAd) {
                getMoreAdList();
            }
            return null;
        }
        return newList.get(0);
    }
    /**
     * A stored -1 marks an ad never shown; its first-view time is recorded then, which starts the
     * week after which saveAdList resets it. Example: with a view limit of 2, the second display
     * stores 2 and hides the ad.
     */
    private void setAdViewCount(RcmdInfo adEntity) {
        int viewCount = JSPUtils.getInt("key_view_count" + adEntity.getId(), -1);
        if (viewCount==-1) {
            viewCount = 0;
            JSPUtils.putLong("key_first_view_time" + adEntity.getId(), System.currentTimeMillis());
        }
        viewCount ++;
        JLog.d("展示次数"+viewCount+"/"+adEntity.getViewCount());
        JSPUtils.putInt("key_view_count" + adEntity.getId(), viewCount);
        if (isViewLimit(adEntity)) {
            setHiddenAd(adEntity);
        }
    }
    /**
     * Starts from 0 when unset, while isClickLimit reads an unset count as -1, so the first click
     * stores 1. It also sets the global key_ad_has_view flag.
     */
    private void setAdClickCount(RcmdInfo adEntity) {
        int clickCount = JSPUtils.getInt("key_click_count" + adEntity.getId(), 0);
        clickCount ++;
        JLog.d("点击次数"+clickCount+"/"+adEntity.getClickCount());
        JSPUtils.putBoolean("key_ad_has_view",true);
        JSPUtils.putInt("key_click_count" + adEntity.getId(), clickCount);
        if (isClickLimit(adEntity)) {
            setHiddenAd(adEntity);
        }
    }

    /**
     * An ad is limited once its stored count reaches the server limit: with a limit of 3, a count
     * of 3 is greater than 2 and returns true. An unset count (-1) is never limited.
     */
    private boolean isViewLimit(RcmdInfo adEntity) {
        int viewCount = JSPUtils.getInt("key_view_count" + adEntity.getId(), -1);
        if (viewCount!=-1) {
            if (viewCount>adEntity.getViewCount()-1) {
                return true;
            }
        }
        return false;
    }
    /**
     * Same rule as isViewLimit, applied to clicks: with a click limit of 1, a single stored click
     * limits the ad.
     */
    private boolean isClickLimit(RcmdInfo adEntity) {
        int clickCount = JSPUtils.getInt("key_click_count" + adEntity.getId(), -1);
        if (clickCount!=-1) {
            if (clickCount>adEntity.getClickCount()-1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the comma-separated hidden-id string and drops empty pieces, so a stored "a,,b" yields
     * [a, b].
     */
    private List<String> getHiddenAd() {
        List<String> mClosedList = new ArrayList<>();
        String closedStr = JSPUtils.getString("key_closed_ad_list");
        List<String> closedList = Arrays.asList(closedStr.split(","));
        if (closedList.size()>0) {
            for (String s : closedList) {
                if (!TextUtils.isEmpty(s)) {
                    mClosedList.add(s);
                }
            }
        }
return mClosedList;
    }

    /**
     * Rewrites the hidden list with every copy of this id and every empty piece removed, then
     * appends the id once at the end. Example: stored "a,,b", hiding "a", gives "b,a".
     */
    private void setHiddenAd(RcmdInfo adEntity) {
        JLog.d("将广告隐藏--->"+adEntity.getAppTitle()+adEntity.getId());
        String closedStr = JSPUtils.getString("key_closed_ad_list");
        List<String> closedList = Arrays.asList(closedStr.split(","));
        // A mutable copy is needed because Arrays.asList returns a fixed-size list that cannot
        // shrink. Removing from the copy while looping over the original avoids a
        // ConcurrentModificationException.
        List<String> resultList = new ArrayList<>(closedList);
        for (String s : closedList) {
            if (TextUtils.equals(adEntity.getId(),s)||TextUtils.isEmpty(s)) {
                resultList.remove(s);
            }
        }
        resultList.add(adEntity.getId());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < resultList.size(); i++) {
            sb.append(resultList.get(i));
            if (i < resultList.size()-1) {
                sb.append(",");
            }
        }
    JLog.d("setClosedAd-->" + sb.toString());
    JSPUtils.putString("key_closed_ad_list", sb.toString());
    }
    // 首次展示已超过7天
    private boolean shouldResetViewCount(String id) {
        long firstViewTime = JSPUtils.getLong("key_first_view_time"+id, -1);
        long currentTime = System.currentTimeMillis();
        // The -1 default means the ad was never shown, and such an ad is never reset.
        if (firstViewTime!=-1&&currentTime-firstViewTime>604800000L) {
            return true;
        }
    return false;
    }
    /**
     * Zeroes both counters, restarts the first-view clock at the current time, and removes the id
     * from the hidden list with the same rewrite setHiddenAd uses, but without appending it again.
     * Because the view count becomes 0 rather than -1, setAdViewCount will not record a new
     * first-view time.
     */
    private void resetViewCount(String id) {
        JLog.d("resetViewCount--->"+id);
        JSPUtils.putInt("key_view_count"+id, 0);
        JSPUtils.putInt("key_click_count"+id, 0);
        JSPUtils.putLong("key_first_view_time"+id, System.currentTimeMillis());
        String closedStr = JSPUtils.getString("key_closed_ad_list");
        List<String> closedList = Arrays.asList(closedStr.split(","));
        List<String> resultList = new ArrayList<>(closedList);
        for (String s : closedList) {
            if (TextUtils.equals(id,s)||TextUtils.isEmpty(s)) {
                resultList.remove(s);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < resultList.size(); i++) {
            sb.append(resultList.get(i));
            if (i < resultList.size()-1) {
                sb.append(",");
            }
        }
        JSPUtils.putString("key_closed_ad_list", sb.toString());

    }

    /**
     * Each ad downloads to its own file named after its id in AppUtils.getDir, the same directory
     * isInDownloadDir checks before installing. An exception while creating the task is only
     * printed, so the click is still counted.
     */
    private void downloadApk(RcmdInfo adEntity) {
        JLog.d("downloadApk......");
        try {
            File mFile = new File(AppUtils.getDir(applicationContext), "download_" + adEntity.getId() + ".apk");
            mDownloadHelper.addTask(adEntity.getTargetUrl(),mFile,BC_ACTION).submit(applicationContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Prefetches the first page at offset 0 into the cache without changing the stored skip value.
     */
    @Override
    public void init() {
        JLog.d("rcmd init start");
        getAdList(new INetListener() {
            @Override
            public void onSuccess(List<RcmdInfo> list) {
                if (list!=null && list.size()>0) {
                    JLog.d("rcmd init end save adlist");

                    saveAdList(list);
                }
            }

            @Override
            public void onFailure() {
                JLog.d("rcmd init fail");
            }
        });
    }
    /**
     * Uses the cached page whenever it is non-empty and then makes no list request, even if every
     * cached ad is filtered out. In that case it reports onAdDisable, and getAvailableAd may
     * prefetch the next page. Only an empty cache triggers a fresh fetch.
     */
    @Override
    public void loadAd(final InterRecommendAdListener rcmdListener) {
        List<RcmdInfo> adList = getADList();
        if (adList.size()>0) {
            RcmdInfo adEntity = getAvailableAd(adList);
            if (adEntity!=null) {
                JLog.d("rcmd loaded start...");

                // The listener is told the ad loaded before the activity is launched with it.
                rcmdListener.onAdLoaded();
                InterRecommendActivity.launch(applicationContext,adEntity);
            }else {

                JLog.d("rcmd load fail empty");
                rcmdListener.onAdDisable();
            }
            return;
        }

        getAdList(new INetListener() {
            @Override
            public void onSuccess(List<RcmdInfo> list) {
                RcmdInfo adEntity = getAvailableAd(list);
                if (adEntity!=null) {
                    JLog.d("rcmd loaded start...");
                    rcmdListener.onAdLoaded();
                    InterRecommendActivity.launch(applicationContext,adEntity);
                }else {
                    JLog.d("rcmd load fail empty");
                    rcmdListener.onAdDisable();
                }
            }

            @Override
            public void onFailure() {
                JLog.d("rcmd load fail");
                if (rcmdListener!=null) {
                    rcmdListener.onAdFailed();
                }
            }
        });
    }


    /**
     * Common query parameters describing the host app and the device, sent with every ad list
     * request; numeric versions are turned into strings because the map holds only strings.
     */
    private HashMap<String, String> createGeneralMap(Context mContext) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sys", "android");
        map.put("bundleid", AppUtils.getPackageName(mContext));
        map.put("channel", AppUtils.getChannel(mContext));
        map.put("language", AppUtils.getLanguage(mContext));
        map.put("appver", AppUtils.getVersionName(mContext));
        map.put("appvercode", AppUtils.getVersionCode(mContext) + "");
        map.put("sysname", android.os.Build.VERSION.RELEASE);
        map.put("sysver", android.os.Build.VERSION.SDK_INT + "");
        map.put("sysmodel", AppUtils.getModel());
        return map;
    }
    /**
     * Appends the encoded query to the URL with '?', or with '&' if the URL already has a '?'. An
     * empty URL gives null.
     */
    private String parseURL(String url, HashMap<String, String> params) {
        String suffix = encodeParameters(params, "utf-8");
        if (null == suffix) {
            suffix = "";
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.contains("?")) {
            url += "&" + suffix;
        } else {
            url += "?" + suffix;
        }
        return url;
    }
    /**
     * Encodes each key and value with URLEncoder in the given charset, joins them as
     * key=value&..., and deletes the trailing '&'. Null or empty values become empty strings.
     * Example: {sys=android, limit=3} gives "sys=android&limit=3", in HashMap iteration order,
     * which is unspecified. An encoding failure yields an empty string.
     */
    private String encodeParameters(Map<String, String> params, String paramsEncoding) {
        if (params == null || params.isEmpty()) {
            return "";
        }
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
            encodedParams.delete(encodedParams.length() - 1, encodedParams.length());
            return encodedParams.toString();
        } catch (Exception uee) {
            uee.printStackTrace();
        }
        return "";
    }

    /**
     * Returns null only when the body is not valid JSON. A non-zero code, or a missing or empty
     * res array, yields an empty list; a missing code reads as 0 and counts as success. Missing
     * fields take org.json's optional defaults of empty string or 0. Per-ad limits are set only
     * when a cnt object is present.
     */
    private List<RcmdInfo> parseAdList(String body) {
        List<RcmdInfo> mAdList=new ArrayList<>();
        JSONObject response = null;
        try {
            response = new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        if (response != null) {
            int code = response.optInt("code");
            if (code == 0) {
                JSONArray result = response.optJSONArray("res");
                if (result != null && result.length() > 0) {
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject adObj = result.optJSONObject(i);
                        if (adObj != null) {
                            RcmdInfo advertisementEntity = new RcmdInfo();
                            advertisementEntity.setClickUrl(adObj.optString("clickurl"));
                            advertisementEntity.setAppIcon(adObj.optString("icon"));
                            advertisementEntity.setAppRank(adObj.optInt("rank"));
                            advertisementEntity.setId(adObj.optString("_id"));
                            advertisementEntity.setViewUrl(adObj.optString("viewurl"));
                            advertisementEntity.setImgHeight(adObj.optInt("imgHeight"));
                            advertisementEntity.setAppLogo(adObj.optString("logo"));
                            advertisementEntity.setAppDesc(adObj.optString("desc"));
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

                            // The position array is flattened to a comma-separated string, e.g.
                            // ["top","mid"] becomes "top,mid"; a missing array gives an empty
                            // string.
                            JSONArray posArray = adObj.optJSONArray("position");
                            StringBuilder posStr = new StringBuilder();
                            if (posArray != null && posArray.length() > 0) {
                                for (int j = 0; j < posArray.length(); j++) {
                                    posStr.append(posArray.optString(j));
                                    if (j < posArray.length()-1) {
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

    /**
     * Completion callback for getAdList: onSuccess always receives a non-null list, possibly
     * empty, and onFailure covers both network errors and bodies that are not JSON.
     */
    interface INetListener{
        void onSuccess(List<RcmdInfo> list);
        void onFailure();
    }
}
