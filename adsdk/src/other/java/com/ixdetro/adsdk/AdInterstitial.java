/*
 * Singleton gate in front of the AdMob interstitial proxy. init keeps the proxy only when "admob"
 * is in the platform sort list. showInterstitial first enforces a minimum gap, in seconds, between
 * shows: the gap is read from the server config and compared with a timestamp stored through
 * JSPUtils. It then checks the enable flag and readiness before delegating, and a non-forced show
 * records the time only when it actually reaches the proxy.
 */
package com.ixdetro.adsdk;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixdetro.adsdk.config.JConf;
import com.ixdetro.adsdk.listener.OnInterstitialListener;
import com.ixdetro.adsdk.proxy.IInterstitialProxy;
import com.ixdetro.adsdk.proxyimpl.ProxyAdMobStitial;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JSPUtils;

/**
 * 插屏广告
 */
public final class AdInterstitial implements IInterstitialProxy {

    private static AdInterstitial instance = new AdInterstitial();
    private IInterstitialProxy interstitialProxy;
    private boolean isEnable;
    //距离上次显示的间隔时间
    private long interval;

    private AdInterstitial() {
    }

    public static AdInterstitial get() {
        return instance;
    }

    @Override
    public void init(JConf conf) {
        isEnable = conf.isEnable();
        // A list without "admob" leaves interstitialProxy null, so isLoaded stays false and every
        // show fails with -1.
        for (String sort : conf.getPlatformSortData()) {
            //admob插屏
            if (TextUtils.equals("admob", sort)) {
                interstitialProxy = ProxyAdMobStitial.get();
                interstitialProxy.init(conf);
            }
        }
    }

    @Override
    public boolean isLoaded() {
        return interstitialProxy != null && interstitialProxy.isLoaded();
    }

    @Override
    public void showInterstitial(@Nullable OnInterstitialListener callBack) {
        showInterstitial(callBack, false);
    }

    @Override
    public void showInterstitial(@Nullable OnInterstitialListener callBack, boolean force) {
        //判断是否满足插屏显示时间间隔
        String intervalStr = (String) JAdSDK.get().getConfig().get("pos_ad_interstitial_interval_android");
        // A blank or non-numeric config value leaves interval at its previous value, which is zero
        // if nothing was ever parsed, so the gap check then never blocks.
        try {
            if (!TextUtils.isEmpty(intervalStr)) {
                interval = Long.valueOf(intervalStr);
            }
        } catch (Exception e) {
            JLog.e(e);
        }
        //取最后显示时间
        long lastTimeMillis = JSPUtils.getLong("pos_ad_interstitial_interval_android", 0L);
        long currentTimeMillis = System.currentTimeMillis();
        // Seconds since the last show. For example, last 1,000,000 ms and now 1,045,000 ms gives
        // 45, so with interval 60 a non-forced call is refused.
        Long nowInterval = (currentTimeMillis - lastTimeMillis) / 1000L;
        JLog.w("lastTimeMillis:" + lastTimeMillis + ",currentTimeMillis:" + currentTimeMillis);
        JLog.w("interval:" + interval + ",now interval:" + nowInterval);
        // lastTimeMillis of 0 means no show has been recorded yet, so the first show is never
        // throttled.
        if (!force && lastTimeMillis != 0 && nowInterval < interval) {
            JLog.w("间隔时间内，不再显示");
            if (callBack != null)
                callBack.onAdFailedToLoad(-1);
            return;
        }

        if (!isEnable || !isLoaded()) {
            if (callBack != null)
                callBack.onAdFailedToLoad(-1);
            return;
        }
        //强制展示的广告不记录间隔时间
        if (!force) {
            JSPUtils.putLong("pos_ad_interstitial_interval_android", System.currentTimeMillis());
        }
        interstitialProxy.showInterstitial(callBack);

    }

}
