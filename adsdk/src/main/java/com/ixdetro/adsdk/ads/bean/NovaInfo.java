/*
 * Holds one vendor ad as read from the ad list and decides from its positions strings which places
 * it may appear in. It keeps the device's view and click counts for the ad in JSPUtils, under keys
 * built from its id. analysisView and analysisClick add one to the stored count and then request
 * every URL of that kind; analysisDownload and analysisInstall only send the requests.
 * setLocalViewAndClick, or a first analysis call, must run before isViewOver and isClickOver give
 * a real answer, since those compare the caps with the loaded counts.
 */
package com.ixdetro.adsdk.ads.bean;

import android.content.pm.PackageManager;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixdetro.adsdk.ads.config.NovaConst;
import com.ixdetro.adsdk.net.DefaultHttpUtils;
import com.ixdetro.adsdk.net.HttpManager;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JSPUtils;
import com.ixdetro.adsdk.utils.JUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One of the vendor's own ads from the ad list. Its views and clicks are counted on the device,
 * kept across starts, against the ad's caps (cnt.view, cnt.clk; 0 means no cap); each report
 * requests the ad's URLs of that kind with the position of the place it showed in.
 */
public class NovaInfo implements Serializable {
    /**
     * Fixed, so the serialized form does not depend on an id the compiler would otherwise compute.
     */
    private static final long serialVersionUID = 5254105838226447207L;
    /**
     * The stored key is the prefix plus the ad id, so counts are kept per ad: id 42 is stored
     * under sp_key_nova_view_42, and a null id gives the suffix "null".
     */
    private static final String SP_KEY_VIEW = "sp_key_nova_view_";
    private static final String SP_KEY_CLICK = "sp_key_nova_click_";

    /**
     * Where an ad was shown: splash, native (info list) or recommendation (NovaConst).
     */
    @IntDef({NovaConst.POS_SPLASH, NovaConst.POS_NATIVE, NovaConst.POS_INTER_RECOMMEND})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NovaType {
    }

    private String id;
    private String packageName;
    private int appRank;
    private String webADUrl;
    private String targetUrl;
    private String verticalImage;
    private String splashImage;
    private String scheme;
    private String type;
    private String appTitle;
    private String appDesc;
    private String appLogo;
    private String appImage;
    private String ins;
    /**
     * Caps from the ad list; 0 or less means no cap.
     */
    private int viewCount;
    private int clickCount;
    /**
     * Counts as stored on the device; they stay 0 until setLocalViewAndClick or an analysis call
     * loads them.
     */
    private int localViewCount;
    private int localClickCount;
    /**
     * The lists start empty, so a report or a positions check on an ad that never received them
     * does nothing.
     */
    private List<String> downloadUrl = new ArrayList<>();
    private List<String> viewUrl = new ArrayList<>();
    private List<String> clickUrl = new ArrayList<>();
    private List<String> installUrl = new ArrayList<>();
    /**
     * Holds the place names that isSplash, isNative and isRecommend check for: splash, infolist
     * and interrecommend.
     */
    private List<String> positions = new ArrayList<>();

    /**
     * Reads this ad's view and click counts kept on the device.
     */
    public void setLocalViewAndClick() {
        // An ad never seen before reads 0 for both counts.
        localViewCount = JSPUtils.getInstance().getInt(SP_KEY_VIEW + id, 0);
        localClickCount = JSPUtils.getInstance().getInt(SP_KEY_CLICK + id, 0);
    }

    public boolean isSplash() {
        return positions.contains("splash");
    }

    public boolean isNative() {
        return positions.contains("infolist");
    }

    public boolean isRecommend() {
        return positions.contains("interrecommend");
    }

    public boolean isViewOver() {
        // Example: a cap of 3 with 3 stored views is over, while a cap of 0 is never over.
        return viewCount > 0 && localViewCount >= viewCount;
    }

    public boolean isClickOver() {
        return clickCount > 0 && localClickCount >= clickCount;
    }

    /**
     * True when the ad's app is already on the device.
     */
    public boolean isInstalled() {
        // With no package name, the ad counts as not installed.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Only whether the lookup throws matters; the returned info is not kept.
            JUtils.getApp().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void analysisView(@NovaType int novaType) {
        // Reads the stored count rather than the field, so the increment is right even if the
        // field was never loaded; the new value is stored before the report is sent.
        localViewCount = JSPUtils.getInstance().getInt(SP_KEY_VIEW + id, 0) + 1;
        JSPUtils.getInstance().put(SP_KEY_VIEW + id, localViewCount);
        report(viewUrl, novaType);
    }

    public void analysisClick(@NovaType int novaType) {
        localClickCount = JSPUtils.getInstance().getInt(SP_KEY_CLICK + id, 0) + 1;
        JSPUtils.getInstance().put(SP_KEY_CLICK + id, localClickCount);
        report(clickUrl, novaType);
    }

    /**
     * Downloads and installs are not counted, only reported.
     */
    public void analysisDownload(@NovaType int novaType) {
        report(downloadUrl, novaType);
    }

    public void analysisInstall(@NovaType int novaType) {
        report(installUrl, novaType);
    }

    private void report(List<String> urls, @NovaType int novaType) {
        // Maps the place to the suffix added to each URL; any value other than splash and native
        // gets the recommendation suffix.
        String position = novaType == NovaConst.POS_SPLASH ? NovaConst.AND_POS_SPLASH
                : novaType == NovaConst.POS_NATIVE ? NovaConst.AND_POS_NATIVE : NovaConst.AND_POS_INTER_RECOMMEND;
        for (final String url : urls) {
            // Empty or null entries are skipped; every other URL gets its own request.
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // The suffix is appended to the URL as it is; each request uses a new
            // DefaultHttpUtils, and its outcome is only logged.
            new DefaultHttpUtils().asyncGet(url + position, new HashMap<String, String>(), new HttpManager.Callback() {
                @Override
                public void onResponse(@NonNull String response) {
                    JLog.i("report ok:" + url);
                }

                @Override
                public void onError(@NonNull String error) {
                    JLog.w("report failed:" + url + "," + error);
                }
            });
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppRank(int appRank) {
        this.appRank = appRank;
    }

    public void setWebADUrl(String webADUrl) {
        this.webADUrl = webADUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setVerticalImage(String verticalImage) {
        this.verticalImage = verticalImage;
    }

    public String getSplashImage() {
        return splashImage;
    }

    public void setSplashImage(String splashImage) {
        this.splashImage = splashImage;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public String getAppImage() {
        return appImage;
    }

    public void setAppImage(String appImage) {
        this.appImage = appImage;
    }

    public void setIns(String ins) {
        this.ins = ins;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public void setDownloadUrl(List<String> downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setViewUrl(List<String> viewUrl) {
        this.viewUrl = viewUrl;
    }

    public void setClickUrl(List<String> clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setInstallUrl(List<String> installUrl) {
        this.installUrl = installUrl;
    }

    public void setPositions(List<String> positions) {
        this.positions = positions;
    }
}
