/*
 * Loads and shows a splash ad through the SplashAD class of the qq.e SDK and turns its events into
 * OnSplashListener calls tagged with the platform "gdt". loadSplash first reports onAdWillLoad,
 * then constructs SplashAD with the container and the keys read by the base constructor. Each SDK
 * event is logged and forwarded, and a thrown exception becomes onAdFailed with code -1. The
 * listener may be null, so every forward is guarded.
 */
package com.ixdetro.adsdk.ads.splash;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.ixdetro.adsdk.ads.config.JAdStyle;
import com.ixdetro.adsdk.ads.listener.OnSplashListener;
import com.ixdetro.adsdk.utils.JLog;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * 优量汇开屏广告
 */
public class SplashGdtGenerator extends AbsSplashGenerator {
    @Override
    protected int getAdStyle() {
        return JAdStyle.POS_SPLASH;
    }

    @NonNull
    @Override
    protected String getPlatform() {
        return "gdt";
    }

    @Override
    public void loadSplash(@NonNull Activity activity, @NonNull ViewGroup adContainer,
                           @Nullable final OnSplashListener onSplashListener) {
        JLog.i("logger_ad_splash_" + getPlatform(), "onAdWillLoad,splashKey:" + getSubKey());
        if (onSplashListener != null) {
            onSplashListener.onAdWillLoad(getPlatform());
        }

        try {
            // Constructing SplashAD with the container is the only request made here. The instance
            // is not kept in a field, so all further progress arrives through this listener.
            new SplashAD(activity, adContainer, getAppKey(), getSubKey(), new SplashADListener() {
                @Override
                public void onADDismissed() {
                    JLog.i("logger_ad_splash_" + getPlatform(), "onAdClosed,splashKey:" + getSubKey());
                    if (onSplashListener != null) {
                        onSplashListener.onAdClosed(getPlatform());
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    JLog.w("logger_ad_splash_" + getPlatform(), "onAdFailed,splashKey:" + getSubKey()
                            + ",errorCode:" + adError.getErrorCode() + ",errorMsg:" + adError.getErrorMsg());
                    if (onSplashListener != null) {
                        // The SDK's own error code and message pass through unchanged, unlike the
                        // exception path below, which uses -1.
                        onSplashListener.onAdFailed(getPlatform(), adError.getErrorCode(), adError.getErrorMsg());
                    }
                }

                @Override
                public void onADPresent() {
                    JLog.i("logger_ad_splash_" + getPlatform(), "onAdDisplay,splashKey:" + getSubKey());
                    if (onSplashListener != null) {
                        onSplashListener.onAdDisplay(getPlatform());
                    }
                }

                @Override
                public void onADClicked() {
                    JLog.i("logger_ad_splash_" + getPlatform(), "onAdClicked,splashKey:" + getSubKey());
                    if (onSplashListener != null) {
                        onSplashListener.onAdClicked(getPlatform());
                    }
                }

                @Override
                public void onADTick(long tick) {
                    JLog.i("logger_ad_splash_" + getPlatform(), "onAdTick,splashKey:" + getSubKey() + ",tick:" + tick);
                    if (onSplashListener != null) {
                        onSplashListener.onAdTick(getPlatform(), tick);
                    }
                }

                @Override
                public void onADExposure() {
                    // Exposure is only logged, because OnSplashListener has no matching callback.
                    JLog.i("logger_ad_splash_" + getPlatform(), "onAdTick,splashKey:" + getSubKey() + ",onADExposure");
                }

            });
        } catch (Exception e) {
            // An exception thrown while constructing is reported as code -1 with the exception's
            // message, which may be null.
            JLog.e("logger_ad_splash_" + getPlatform(), "onAdFailed,splashKey:" + getSubKey() + "errorCode:" + -1 + "errorMsg:" + e.getMessage());
            if (onSplashListener != null) {
                onSplashListener.onAdFailed(getPlatform(), -1, e.getMessage());
            }
        }
    }
}
