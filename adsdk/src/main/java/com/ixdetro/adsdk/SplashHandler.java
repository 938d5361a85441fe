/*
 * Starts a splash ad once the ad configuration is ready. If SplashManager reports itself enabled,
 * the splash loads at once. Otherwise a config load runs and the splash loads from its onNext
 * callback on the main thread.
 */
package com.ixdetro.adsdk;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.ixdetro.adsdk.ads.SplashManager;
import com.ixdetro.adsdk.ads.listener.OnSplashListener;
import com.ixdetro.adsdk.utils.JLog;

/**
 * 闪屏广告处理器
 */

public class SplashHandler {

    private static SplashHandler instance = new SplashHandler();

    private OnSplashListener onSplashListener;

    public static SplashHandler getInstance() {
        return instance;
    }

    public void loadSplash(@NonNull final Activity activity, @NonNull final ViewGroup adContainer) {
        if (SplashManager.get().isEnable()) {
            JLog.e("loadSplash--->ready normal");
            SplashManager.get().loadSplash(activity, adContainer, onSplashListener);
        } else {
            JAdConf.get().setUpAfterLoadServerInfo(new JAdConf.OnAdConfListener() {
                @Override
                public void onNext() {
                    JLog.e("loadSplash--->request onNext");
                    SplashManager.get().loadSplash(activity, adContainer, onSplashListener);
                }
            });
        }
    }

    /**
     * Set this before loadSplash, because the enabled path hands over the listener that is stored
     * at call time.
     */
    public SplashHandler setOnSplashListener(@NonNull OnSplashListener splashListener) {
        this.onSplashListener = splashListener;
        return this;
    }
}
