/*
 * Base for splash ad loaders. Each subclass names its platform and ad style, and the constructor
 * uses them to read the app key and sub key from JAdConf once. loadSplash then shows the ad in a
 * container and reports progress through OnSplashListener.
 */
package com.ixdetro.adsdk.ads.splash;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.ads.listener.OnSplashListener;

/**
 * 开屏广告抽象类
 */
public abstract class AbsSplashGenerator {
    /**
     * 请求广告AppKey
     */
    private String mAppKey;

    /**
     * 请求广告SubKey
     */
    private String mSubKey;

    /**
     * 类型
     */
    protected abstract int getAdStyle();

    /**
     * 平台
     */
    @NonNull
    protected abstract String getPlatform();

    /**
     * getPlatform and getAdStyle run here before any subclass fields are set, so overrides must
     * return constants.
     */
    protected AbsSplashGenerator() {
        mAppKey = JAdConf.get().getAppKey(getPlatform());
        mSubKey = JAdConf.get().getSubKey(getAdStyle(), getPlatform());
    }

    @NonNull
    public String getSubKey() {
        return mSubKey == null ? "" : mSubKey;
    }

    @NonNull
    public String getAppKey() {
        return mAppKey == null ? "" : mAppKey;
    }

    /**
     * 加载开屏广告
     */
    public abstract void loadSplash(@NonNull Activity activity, @NonNull ViewGroup adContainer, @Nullable OnSplashListener onSplashListener);
}
