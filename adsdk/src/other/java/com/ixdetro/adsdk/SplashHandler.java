/*
 * Singleton entry point for splash ads that waits for remote config before loading. If the config
 * map is empty, the request is parked with JAdConf and runs in its onNext callback; otherwise it
 * goes straight to SplashManager. The listener field is read when the load actually runs, so it
 * must be set beforehand, and for a deferred load a later setter call still takes effect.
 */
package com.ixdetro.adsdk;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.ixdetro.adsdk.ads.SplashManager;
import com.ixdetro.adsdk.ads.listener.OnSplashListener;
import com.ixdetro.adsdk.utils.JLog;

import java.util.Map;

/**
 * 开屏广告统一触发操作
 */

public class SplashHandler {

    private static SplashHandler instance = new SplashHandler();

    public static SplashHandler getInstance() {
        return instance;
    }

    private OnSplashListener onSplashListener;

    public void loadSplash(@NonNull final Activity activity, @NonNull final ViewGroup container) {
        Map<String, String> config = JAdConf.get().getConfig();
        if (config.isEmpty()) {
            //配置还没有请求到--->等等
            JAdConf.get().setUpAfterLoadServerInfo(new JAdConf.OnAdConfListener() {
                @Override
                public void onNext() {
                    JLog.e("loadSplash--->request onNext");
                    SplashManager.get().loadSplash(activity, container, onSplashListener);
                }
            });
        } else {
            //配置已就绪
            JLog.e("loadSplash--->ready normal");
            SplashManager.get().loadSplash(activity, container, onSplashListener);
        }
    }

    /**
     * Returns this so the setter can be chained directly into loadSplash.
     */
    public SplashHandler setOnSplashListener(@NonNull OnSplashListener listener) {
        this.onSplashListener = listener;
        return this;
    }
}
