/*
 * Thin facade that passes interstitial and reward-video load and show calls to the shared
 * AdmobManager instance. Loading this class builds the singleton eagerly. Its constructor runs
 * AdmobManager init with whatever JUtils.getApp() returns at that moment, so the class is meant to
 * be used only after JAdSDK.build has called JUtils.init.
 */
package com.ixdetro.adsdk;

import android.support.annotation.Nullable;

import com.ixdetro.adsdk.ads.AdmobManager;
import com.ixdetro.adsdk.ads.listener.OnInterstitialListener;
import com.ixdetro.adsdk.ads.listener.OnRewardListener;
import com.ixdetro.adsdk.utils.JUtils;

/**
 * 插屏处理器
 */

public class InterHandler {

    private static InterHandler instance = new InterHandler();

    public InterHandler() {
        AdmobManager.get().init(JUtils.getApp());
    }

    public static InterHandler getInstance() {
        return instance;
    }

    /**
     * 加载插屏广告
     */
    public void loadInterstitialAd(@Nullable OnInterstitialListener onInterstitialListener) {
        AdmobManager.get().loadInterAd(onInterstitialListener);
    }

    /**
     * 显示插屏广告
     */
    public void showInterstitialAd(boolean ignoreIntervalTime) {
        AdmobManager.get().showInterAd(ignoreIntervalTime);
    }

    public void loadRewardVideo(@Nullable OnRewardListener listener) {
        AdmobManager.get().loadRewardVideo(listener);
    }

    public void showRewardVideo() {
        AdmobManager.get().showRewardVideo();
    }
}
