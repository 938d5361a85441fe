/*
 * Interstitial callbacks that mirror the Mobile Ads AdListener events. Only load success and load
 * failure must be implemented; every other event defaults to doing nothing.
 */
package com.ixdetro.adsdk.listener;

/**
 * 插屏广告回调
 */
public abstract class OnInterstitialListener {

    public void onAdClosed() {
    }

    /**
     * 广告请求失败后调用
     *
     * @param errorCode 错误码
     */
    public abstract void onAdFailedToLoad(int errorCode);

    public void onAdLeftApplication() {
    }

    /**
     * 打开广告展示
     */
    public void onAdOpened() {
    }

    /**
     * 广告加载完毕
     */
    public abstract void onAdLoaded();

    public void onAdClicked() {
    }

    /**
     * 广告展示
     */
    public void onAdImpression() {
    }

}
