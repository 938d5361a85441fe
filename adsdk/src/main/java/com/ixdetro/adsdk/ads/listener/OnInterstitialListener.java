package com.ixdetro.adsdk.ads.listener;

import android.support.annotation.UiThread;

/**
 * 插屏广告回调
 */
public interface OnInterstitialListener {
    @UiThread
    void onAdNotReady();

    @UiThread
    void onAdClose();

    @UiThread
    void onAdClick();

    @UiThread
    void onAdLoaded();

    /**
     * @param errorCode the SDK's code, or -1 for a show inside the interval
     */
    @UiThread
    void onAdFail(int errorCode, String errorMsg);
}
