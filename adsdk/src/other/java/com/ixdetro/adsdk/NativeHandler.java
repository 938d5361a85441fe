/*
 * Singleton facade that hands each native-ad request straight to the NativeManager singleton and
 * returns its result unchanged.
 */
package com.ixdetro.adsdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.ixdetro.adsdk.ads.NativeManager;
import com.ixdetro.adsdk.ads.bean.JStream;

public class NativeHandler {
    private static NativeHandler instance = new NativeHandler();
    private NativeHandler() {
    }

    public static NativeHandler getInstance() {
        return instance;
    }

    public boolean loadAd(@NonNull ViewGroup container) {
        return NativeManager.get().loadNative(container);
    }

    public boolean loadSmallAd(@NonNull ViewGroup container) {
        return NativeManager.get().loadSmallNative(container);
    }

    /**加载native广告流，用于进行自定义UI界面加载*/
    @Nullable
    public JStream loadAdStream(@NonNull Context context){
        // Returns null when no enabled source has an ad ready. A non-null stream is left for the
        // caller to render in its own layout instead of a built-in ad view.
        return NativeManager.get().loadNative(context);
    }

    public boolean loadExpress(@NonNull ViewGroup container, int width, int height) {
        return NativeManager.get().loadNativeExpress(container, width, height);
    }
}
