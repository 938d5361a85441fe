/*
 * Singleton front for the inter-recommend ad: with stores the context weakly and returns the
 * shared instance, and loadAd runs init and forwards to a ProxyInterRecommend when JAdConf enables
 * the feature; otherwise it only logs.
 */
package com.ixdetro.adsdk.manager;

import android.content.Context;

import com.ixdetro.adsdk.config.JAdConf;
import com.ixdetro.adsdk.listener.InterRecommendAdListener;
import com.ixdetro.adsdk.proxy.IRcmdProxy;
import com.ixdetro.adsdk.proxyimpl.ProxyInterRecommend;
import com.ixdetro.adsdk.utils.JLog;

import java.lang.ref.WeakReference;

public final class AdInterRecommend implements IRcmdProxy {

    private IRcmdProxy iRcmdProxy;
    private static WeakReference<Context> weakReference;

    private AdInterRecommend() {
    }

    /**
     * The context is static and replaced on each call, so init builds the proxy with the most
     * recent caller's context.
     */
    public static AdInterRecommend with(Context context) {
        if (weakReference != null) weakReference.clear();
        weakReference = new WeakReference<>(context);
        return SingletonPatternHolder.singletonPattern;
    }

    @Override
    public void init() {
        if (JAdConf.isRcmdEnable()) {
            JLog.d("init interRecommend");
            // A new proxy is built on every init, and loadAd always calls init first, so each load
            // works on a fresh ProxyInterRecommend.
            iRcmdProxy = new ProxyInterRecommend(weakReference.get());
            iRcmdProxy.init();
        } else {
            JLog.d("interRecommend init end , no platform!");
        }
    }

    @Override
    public void loadAd(InterRecommendAdListener rcmdListener) {
        init();
        // When the feature is disabled, the listener gets no callback at all, only a log line.
        if (iRcmdProxy != null)
            iRcmdProxy.loadAd(rcmdListener);
        else
            JLog.d("interRecommend disable");
    }


    private static class SingletonPatternHolder {
        private final static AdInterRecommend singletonPattern = new AdInterRecommend();
    }
}
