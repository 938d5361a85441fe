/*
 * Facade for native feed ads. Each call goes straight to the shared NativeManager, and the class
 * keeps no state of its own.
 */
package com.ixdetro.adsdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.ixdetro.adsdk.ads.NativeManager;
import com.ixdetro.adsdk.ads.bean.JStream;

/**
 * 信息流广告处理器
 */

public class NativeHandler {

    private static NativeHandler instance = new NativeHandler();

    private NativeHandler() {

    }

    public static NativeHandler getInstance() {
        return instance;
    }

    /**
     * 加载信息流广告
     *
     * @param viewGroup 信息流所添加的容器
     * @return 是否已经开始加载广告
     */
    public boolean loadAd(@NonNull ViewGroup viewGroup) {
        // The boolean is NativeManager's report of whether loading has started; loadSmallAd and
        // loadExpress pass theirs through the same way.
        return NativeManager.get().loadNative(viewGroup);
    }

    /**
     * 加载小信息流广告
     *
     * @param viewGroup 小信息流所添加的容器
     * @return 是否已经开始加载广告
     */
    public boolean loadSmallAd(@NonNull ViewGroup viewGroup) {
        return NativeManager.get().loadSmallNative(viewGroup);
    }

    @Nullable
    public JStream loadAdStream(@NonNull Context context) {
        // Returns a JStream for the caller to render, rather than filling a container. A null from
        // the manager is passed on unchanged.
        return NativeManager.get().loadNative(context);
    }

    public boolean isNativeAdReady() {
        return NativeManager.get().isNativeAdReady();
    }

    public boolean isNativeExpressReady() {
        return NativeManager.get().isNativeExpressReady();
    }

    public boolean loadExpress(@NonNull ViewGroup viewGroup, int adWidth, int adHeight) {
        return NativeManager.get().loadNativeExpress(viewGroup, adWidth, adHeight);
    }
}
