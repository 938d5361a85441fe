/*
 * Shows a splash ad from the nova source. loadSplash reports onAdWillLoad, registers a listener on
 * the NovaManager held in a field and starts its load. When a NovaInfo arrives, the work moves to
 * the UI thread, where a NovaSplashView is built, placed full size in the container and shown. Its
 * countdown ticks and its finish become onAdTick and onAdClosed. Failures, including a null
 * NovaInfo, become onAdFailed with code -1.
 */
package com.ixdetro.adsdk.ads.splash;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.ixdetro.adsdk.ads.NovaManager;
import com.ixdetro.adsdk.ads.bean.NovaInfo;
import com.ixdetro.adsdk.ads.bean.StreamNovaSplash;
import com.ixdetro.adsdk.ads.config.JAdStyle;
import com.ixdetro.adsdk.ads.listener.OnSplashListener;
import com.ixdetro.adsdk.ui.NovaSplashView;
import com.ixdetro.adsdk.utils.CountDownTimerUtils;
import com.ixdetro.adsdk.utils.JLog;

@SuppressWarnings("unused")
public class SplashNovaGenerator extends AbsSplashGenerator {
    @Override
    protected int getAdStyle() {
        return JAdStyle.POS_SPLASH;
    }

    @NonNull
    @Override
    protected String getPlatform() {
        return "nova";
    }

    /**
     * This field is initialized after the base constructor has run, so getAdStyle gives the same
     * splash style that was used to read the keys.
     */
    private NovaManager novaGenerator = new NovaManager(getAdStyle());

    @Override
    public void loadSplash(@NonNull final Activity activity, @NonNull final ViewGroup adContainer, @Nullable final OnSplashListener onSplashListener) {
        if (onSplashListener != null) {
            onSplashListener.onAdWillLoad(getPlatform());
        }
        novaGenerator.setOnNovaListener(new NovaManager.OnNovaListener() {
            @Override
            public void onAdFailed(int errorCode, @NonNull String errorMsg) {
                if (onSplashListener != null) {
                    // The manager's errorCode is dropped and reported as -1; only its message
                    // passes through.
                    onSplashListener.onAdFailed(getPlatform(), -1, errorMsg);
                }
            }

            @Override
            public void onAdReceived(@Nullable final NovaInfo novaInfo) {
                // View creation and container changes are posted to the activity's UI thread,
                // because Android views may only be touched there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadSplash(activity, adContainer, onSplashListener, novaInfo);
                    }
                });
            }
        });
        novaGenerator.loadAd();
    }

    /**
     * This runs on the UI thread. A null NovaInfo means no usable splash ad, so it ends with
     * onAdFailed without touching the container.
     */
    private void loadSplash(@NonNull final Activity activity, @NonNull final ViewGroup adContainer, @Nullable final OnSplashListener onSplashListener, @Nullable NovaInfo novaInfo) {
        if (novaInfo == null) {
            if (onSplashListener != null) {
                onSplashListener.onAdFailed(getPlatform(), -1, "未找到可用开屏广告");
            }
            return;
        }
        JLog.w(novaInfo.toString());
        StreamNovaSplash novaSplash = new StreamNovaSplash(novaInfo);
        NovaSplashView novaSplashView = new NovaSplashView(activity);
        novaSplashView.setOnTickListener(new CountDownTimerUtils.TickDelegate() {
            @Override
            public void onTick(long pMillisUntilFinished) {
                JLog.i("logger_ad_splash_" + getPlatform(), "tick:" + pMillisUntilFinished);
                if (onSplashListener != null) {
                    onSplashListener.onAdTick(getPlatform(), pMillisUntilFinished);
                }
            }
        }, new CountDownTimerUtils.FinishDelegate() {
            @Override
            public void onFinish() {
                JLog.i("logger_ad_splash_" + getPlatform() + "close");
                if (onSplashListener != null) {
                    onSplashListener.onAdClosed(getPlatform());
                }
            }
        }).setStream(novaSplash);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup parent = (ViewGroup) novaSplashView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        // The container is emptied before the splash view is added, so the view fills it alone at
        // MATCH_PARENT size.
        adContainer.removeAllViewsInLayout();
        adContainer.addView(novaSplashView, layoutParams);
        novaSplashView.show();
        // onAdDisplay is sent right after show, not from a view callback. Clicks are not forwarded
        // by this class.
        if (onSplashListener != null) {
            onSplashListener.onAdDisplay(getPlatform());
        }
        JLog.i("logger_ad_splash_" + getPlatform(), "onAdDisplay");
    }
}
