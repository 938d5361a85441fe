/*
 * Singleton front for the recommendation-wall ad. init stores the enable flag from the given
 * JConf, then creates and initializes a ProxyNovaInterRecommend. loadInterRecommend forwards to
 * that proxy, or reports onAdFail to the listener when the config is disabled or init has not run
 * yet.
 */
package com.ixdetro.adsdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.ixdetro.adsdk.config.JConf;
import com.ixdetro.adsdk.listener.OnInterRecommendListener;
import com.ixdetro.adsdk.proxy.IInterRecommendProxy;
import com.ixdetro.adsdk.proxyimpl.ProxyNovaInterRecommend;

/**
 * 推荐墙广告
 */
public final class AdInterRecommend implements IInterRecommendProxy {

    private static AdInterRecommend instance = new AdInterRecommend();

    private boolean isEnable;
    private IInterRecommendProxy iInterRecommendProxy;

    private AdInterRecommend() {

    }

    public static AdInterRecommend get() {
        return instance;
    }

    @Override
    public void loadInterRecommend(@NonNull FragmentActivity activity, @Nullable OnInterRecommendListener interRecommendListener) {
        // Both checks are needed: isEnable defaults to false and the proxy is null before init, so
        // an early call fails through the listener rather than throwing.
        if (!isEnable || iInterRecommendProxy == null) {
            if (interRecommendListener != null)
                interRecommendListener.onAdFail();
        } else {
            iInterRecommendProxy.loadInterRecommend(activity, interRecommendListener);
        }
    }

    @Override
    public void init(JConf conf) {
        isEnable = conf.isEnable();
        iInterRecommendProxy = new ProxyNovaInterRecommend();
        iInterRecommendProxy.init(conf);
    }
}
