/*
 * Contract for a native ad platform proxy. It loads into a container at full, small or express
 * size, or returns a NativeInfo for a stream, and reports readiness for native and express ads.
 */
package com.ixdetro.adsdk.proxy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.ixdetro.adsdk.bean.NativeInfo;

/**
 * 信息流广告代理
 */
public interface INativeProxy extends IAdInit {

    void loadAd(@NonNull ViewGroup container);

    void loadSmallAd(@NonNull ViewGroup container);

    void loadExpress(@NonNull ViewGroup container, int width, int height);

    /**
     * Marked nullable, so callers must check for null before using the result.
     */
    @Nullable
    NativeInfo loadAdStream(@NonNull ViewGroup container);

    boolean isNativeAdReady();

    boolean isNativeExpressReady();
}
