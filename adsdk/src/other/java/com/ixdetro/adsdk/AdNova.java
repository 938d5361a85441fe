/*
 * Forwards recommendation ad calls to a shared proxy that exists only after init has run with the
 * feature enabled in the ad config. with keeps a weak reference to the given context and returns
 * the lazily created singleton, and init builds the proxy from that context. Until the proxy
 * exists, both load methods do nothing, so callers must call with, then init, then the loads.
 */
package com.ixdetro.adsdk;

import android.content.Context;
import android.view.ViewGroup;

import com.ixdetro.adsdk.config.JAdConf;
import com.ixdetro.adsdk.listener.INovaListener;
import com.ixdetro.adsdk.listener.SplashAdListener;
import com.ixdetro.adsdk.proxy.INovaProxy;
import com.ixdetro.adsdk.proxyimpl.ProxyNova;
import com.ixdetro.adsdk.utils.JLog;

import java.lang.ref.WeakReference;

public final class AdNova implements INovaProxy {
    private static WeakReference<Context> weakReference;
    private INovaProxy iNovaProxy;

    private static class SingletonPatternHolder {
        private static final AdNova singletonPattern = new AdNova();
    }

    private AdNova() {
    }

    /**
     * Each call replaces the static reference, so init uses the context from the most recent call.
     */
    public static AdNova with(Context context) {
        if (weakReference != null)
            weakReference.clear();
        weakReference = new WeakReference<>(context);
        return SingletonPatternHolder.singletonPattern;
    }

    @Override
    public void init() {
        if (JAdConf.isRcmdEnable()) {
            JLog.d("init interRecommend");
            iNovaProxy = ProxyNova.with(weakReference.get());
            iNovaProxy.init();
        } else {
            JLog.d("interRecommend init end , no platform!");
        }
    }

    @Override
    public void loadInterRcmd(INovaListener listener) {
        if (iNovaProxy != null) {
            iNovaProxy.loadInterRcmd(listener);
        }
    }

    @Override
    public void loadSplash(ViewGroup adContainer, SplashAdListener splashListener) {
        if (iNovaProxy != null) {
            iNovaProxy.loadSplash(adContainer, splashListener);
        }
    }
}
