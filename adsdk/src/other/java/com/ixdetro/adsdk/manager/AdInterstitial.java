/*
 * Singleton interstitial manager that picks the first usable platform from JAdConf's interstitial
 * order and forwards listener, prepare and show calls to it. Only "admob" entries are considered,
 * and one counts as usable only if the AdMob MobileAds class can be loaded. Each public method
 * runs init lazily while no proxy is set, so callers may skip init. When no platform is found,
 * setListener reports onAdDisable to the listener and the other methods do nothing.
 */
package com.ixdetro.adsdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.adsdk.config.JAdConf;
import com.ixdetro.adsdk.listener.InterstitialAdListener;
import com.ixdetro.adsdk.proxy.IInterstitialProxy;
import com.ixdetro.adsdk.proxyimpl.ProxyAdMobStitial;
import com.ixdetro.adsdk.utils.JLog;

import java.lang.ref.WeakReference;

/**
 * 插屏广告实现类
 */
public final class AdInterstitial implements IInterstitialProxy {

    private static final String tag = "interstitial";
    private IInterstitialProxy interstitialProxy;
    private static WeakReference<Context> weakReference;

    private AdInterstitial() {
    }

    /**
     * Replaces the static weak context on every call; lazy init runs only while no proxy is set,
     * so a later context reaches the platform only through an explicit init call.
     */
    public static AdInterstitial with(Context context) {
        if (weakReference != null) weakReference.clear();
        weakReference = new WeakReference<>(context);
        return SingletonPatternHolder.singletonPattern;
    }

    @Override
    public void init() {

        JLog.d(tag, "interstitial init");

        for (String sortPlatform : JAdConf.getSortStitial()) {
            if (!TextUtils.equals("admob", sortPlatform)) {
                continue;
            }
            try {
                // Probes the classpath for the AdMob SDK; a missing class logs an error and the
                // continue moves on to the next entry instead of stopping.
                Class.forName("com.google.android.gms.ads.MobileAds");
                interstitialProxy = ProxyAdMobStitial.with(weakReference.get());
                JLog.d(tag, "加载AdMob 插屏platform=" + sortPlatform);
            } catch (ClassNotFoundException e) {
                JLog.e(tag, "插屏广告初始化失败，请先依赖AdMob SDK");
                continue;
            }
            // 第一个可用平台即停止查找
            break;
        }
        // The proxy is initialised once here, after the loop; with no admob entry or no AdMob SDK
        // it stays null.
        if (interstitialProxy != null) {
            interstitialProxy.init();
        } else {
            JLog.d(tag, "interstitial init end , no platform!");
        }
    }

    @Override
    public IInterstitialProxy setListener(InterstitialAdListener implStitial) {
        if (interstitialProxy == null) init();
        // The value the proxy returns replaces the field, so later calls go to whatever instance
        // the proxy hands back.
        if (interstitialProxy != null)
            interstitialProxy = interstitialProxy.setListener(implStitial);
        else if (implStitial != null)
            implStitial.onAdDisable();
        // Returns this manager rather than the proxy, so chained calls keep passing through the
        // lazy-init checks.
        return this;
    }

    @Override
    public IInterstitialProxy prepareAd() {
        if (interstitialProxy == null) init();
        if (interstitialProxy != null)
            interstitialProxy = interstitialProxy.prepareAd();
        return this;
    }

    @Override
    public void showAfterReady() {
        if (interstitialProxy == null) init();
        if (interstitialProxy != null)
            interstitialProxy.showAfterReady();
    }

    @Override
    public void showIfReady() {
        if (interstitialProxy == null) init();
        if (interstitialProxy != null)
            interstitialProxy.showIfReady();
    }

    private static class SingletonPatternHolder {
        private final static AdInterstitial singletonPattern = new AdInterstitial();
    }
}
