/*
 * Singleton chooser for splash ads between the GDT splash proxy and the nova proxy, with one
 * fallback. init rebuilds both proxies from the config's platform sort list, and loadSplash picks
 * whichever ready proxy comes first in that list. The chosen proxy gets a wrapping listener that
 * passes tick, load and dismiss through to the caller. On failure, that listener tries the other
 * proxy once if it is ready, handing it the caller's listener directly so no further fallback
 * happens.
 */
package com.ixdetro.adsdk;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixdetro.adsdk.config.JConf;
import com.ixdetro.adsdk.listener.OnSplashListener;
import com.ixdetro.adsdk.proxy.ISplashProxy;
import com.ixdetro.adsdk.proxyimpl.ProxyGdtSplash;
import com.ixdetro.adsdk.proxyimpl.ProxyNovaSplash;
import com.ixdetro.adsdk.utils.JLog;

/**
 * 开屏广告
 */

public final class AdSplash implements ISplashProxy {

    private static final String tag = AdSplash.class.getSimpleName();
    /**
     * The proxies are static while jConf is an instance field; with a single instance this makes
     * no difference. init resets both to null, so a re-init drops platforms that are no longer
     * listed.
     */
    private static ISplashProxy iSplashGdt;
    private static ISplashProxy iSplashNova;
    private static AdSplash instance = new AdSplash();
    /**
     * Starts as a default-built JConf instead of null, so isSplashReady can dereference it before
     * init.
     */
    private JConf jConf = JConf.newBuilder().build();

    private AdSplash() {

    }

    public static AdSplash get() {
        return instance;
    }

    @Override
    public void init(JConf conf) {
        jConf = conf;
        iSplashGdt = null;
        iSplashNova = null;
        for (String aSortData : conf.getPlatformSortData()) {
            if (TextUtils.equals(aSortData, "gdt")) //gdt 开屏
            {
                try {
                    // Probes for the GDT splash class. If the SDK is absent, the exception is
                    // caught and iSplashGdt stays null.
                    Class.forName("com.qq.e.ads.splash.SplashAD");
                    iSplashGdt = new ProxyGdtSplash();
                    iSplashGdt.init(conf);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (TextUtils.equals(aSortData, "nova")) {
                iSplashNova = new ProxyNovaSplash();
                iSplashNova.init(conf);
            }
        }
    }

    @Override
    public boolean isSplashReady() {
        boolean gdt = iSplashGdt != null && iSplashGdt.isSplashReady();
        boolean nova = iSplashNova != null && iSplashNova.isSplashReady();
        boolean adReady = gdt || nova;
        // Ready means the config is enabled and at least one proxy reports ready.
        return jConf != null && jConf.isEnable() && adReady;
    }

    /**
    * 加载开屏广告
    *
    * 先加载自营开屏，失败后再加载广点通开屏
    * 先加载广点通开屏，失败后再加载自营开屏
    *
    * @param activity 用于加载开屏广告
    * @param adContainer 广告容器
    * @param splashListener 回调
    */
    @Override
    public void loadSplash(@NonNull final Activity activity, @NonNull final ViewGroup adContainer, @Nullable final OnSplashListener splashListener) {
        if (!isSplashReady()) {
            if (splashListener != null)
                splashListener.onAdFail();
            return;
        }
        // For example, with list [nova, gdt] where nova is not ready but gdt is, the nova branch
        // is skipped and loadGdtSplashFirst runs. Nova then serves as its fallback only if it is
        // ready when GDT fails.
        for (String aSortData : jConf.getPlatformSortData()) {
            if (TextUtils.equals(aSortData, "gdt")) {
                if (iSplashGdt != null && iSplashGdt.isSplashReady()) {
                    loadGdtSplashFirst(activity, adContainer, splashListener);
                    break;
                }
            }
            if (TextUtils.equals(aSortData, "nova")) {
                if (iSplashNova != null && iSplashNova.isSplashReady()) {
                    loadNovaSplashFirst(activity, adContainer, splashListener);
                    break;
                }
            }
        }
        if (iSplashNova == null && iSplashGdt == null) {
            if (splashListener != null){
                JLog.w(tag,"既没有广点通开屏也没有自营开屏");
                splashListener.onAdFail();
            }
        }
    }

    private void loadNovaSplashFirst(@NonNull final Activity activity, @NonNull final ViewGroup adContainer, @Nullable final OnSplashListener splashListener) {
        // Ticks carry their long value to the caller unchanged.
        iSplashNova.loadSplash(activity, adContainer, new OnSplashListener() {
            @Override
            public void onAdTick(long l) {
                if (splashListener != null)
                    splashListener.onAdTick(l);
            }

            @Override
            public void onAdLoad() {
                JLog.i(tag, "自营广告加载成功");
                if (splashListener != null)
                    splashListener.onAdLoad();
            }

            @Override
            public void onAdFail() {
                // The fallback passes the caller's listener straight to GDT, so a GDT failure ends
                // the chain with onAdFail instead of looping back to nova.
                if (iSplashGdt != null && iSplashGdt.isSplashReady()) {
                    JLog.i(tag, "优先自营广告加载失败，开始加载广点通开屏广告");
                    iSplashGdt.loadSplash(activity, adContainer, splashListener);
                } else {
                    JLog.i(tag, "优先自营广告加载失败，广点通开屏广告不存在，开屏广告失败");
                    if (splashListener != null)
                        splashListener.onAdFail();
                }
            }

            @Override
            public void onAdDismiss() {
                JLog.i(tag, "自营广告消失");
                if (splashListener != null)
                    splashListener.onAdDismiss();
            }
        });
    }

    private void loadGdtSplashFirst(@NonNull final Activity activity, @NonNull final ViewGroup adContainer, @Nullable final OnSplashListener splashListener) {
        iSplashGdt.loadSplash(activity, adContainer, new OnSplashListener() {
            @Override
            public void onAdTick(long l) {
                if (splashListener != null)
                    splashListener.onAdTick(l);
            }

            @Override
            public void onAdLoad() {
                JLog.i(tag, "广点通广告加载成功");
                if (splashListener != null)
                    splashListener.onAdLoad();
            }

            @Override
            public void onAdFail() {
                // Mirrors the nova-first fallback: nova receives the caller's listener directly,
                // so at most one retry is made.
                if (iSplashNova != null && iSplashNova.isSplashReady()) {
                    JLog.i(tag, "优先广点通广告加载失败，开始加载自营开屏广告");
                    iSplashNova.loadSplash(activity, adContainer, splashListener);
                } else {
                    JLog.i(tag, "优先广点通广告加载失败，自营开屏广告不存在，开屏广告失败");
                    if (splashListener != null)
                        splashListener.onAdFail();
                }
            }

            @Override
            public void onAdDismiss() {
                JLog.i(tag, "广点通广告消失");
                if (splashListener != null)
                    splashListener.onAdDismiss();
            }
        });
    }
}
