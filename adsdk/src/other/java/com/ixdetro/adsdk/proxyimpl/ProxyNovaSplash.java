/*
 * Supplies splash ads from NovaManager through the ISplashProxy interface. init asks NovaManager
 * to pull its ad list, and isSplashReady reports whether a splash ad is there yet. loadSplash
 * either puts a full-size NovaSplashView into the container, passing its countdown ticks and its
 * finish to the listener as onAdTick and onAdDismiss, or calls onAdFail when no splash ad exists.
 */
package com.ixdetro.adsdk.proxyimpl;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.ixdetro.adsdk.bean.NovaInfo;
import com.ixdetro.adsdk.config.JConf;
import com.ixdetro.adsdk.listener.OnSplashListener;
import com.ixdetro.adsdk.proxy.ISplashProxy;
import com.ixdetro.adsdk.ui.NovaSplashView;
import com.ixdetro.adsdk.utils.CountDownTimerUtils;

public class ProxyNovaSplash implements ISplashProxy {
    @Override
    public void loadSplash(@NonNull Activity activity, @NonNull final ViewGroup adContainer, @Nullable final OnSplashListener splashListener) {
        // Fetched once here and handed to the view, so the null case below fails fast instead of
        // showing an empty view.
        NovaInfo novaInfo = NovaManager.get().getSplash();
        if (novaInfo != null) {
            final NovaSplashView adView = new NovaSplashView(activity);
            adView.setOnTickListener(new CountDownTimerUtils.TickDelegate() {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (splashListener != null) {
                        splashListener.onAdTick(millisUntilFinished);
                    }
                }
            }, new CountDownTimerUtils.FinishDelegate() {
                @Override
                public void onFinish() {
                    if (splashListener != null) {
                        splashListener.onAdDismiss();
                    }
                }
            }).setNovaInfo(novaInfo);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
            // The container is cleared so the splash view fills it alone at MATCH_PARENT size.
            adContainer.removeAllViewsInLayout();
            adContainer.addView(adView, params);
            adView.show();
        } else {
            // The listener is optional, so each callback is null-checked before use.
            if (splashListener != null) {
                splashListener.onAdFail();
            }
        }
    }

    @Override
    public void init(JConf jConf) {
        // loadSplash calls onAdFail while getSplash returns null, so the list pull started here
        // should come first.
        NovaManager.get().pullNovaAdList();
    }

    @Override
    public boolean isSplashReady() {
        return NovaManager.get().getSplash() != null;
    }
}
