/*
 * Interstitial proxy built on the Mobile Ads InterstitialAd. init reads the app id and ad unit
 * stored under the admob key in JConf and starts the first load. Every close starts a new load on
 * the same object for the next show. showInterstitial only records the caller's listener and shows
 * the ad. The single AdListener forwards each event to whichever listener was recorded last.
 */
package com.ixdetro.adsdk.proxyimpl;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixdetro.adsdk.config.JConf;
import com.ixdetro.adsdk.config.JPlatform;
import com.ixdetro.adsdk.listener.OnInterstitialListener;
import com.ixdetro.adsdk.proxy.IInterstitialProxy;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class ProxyAdMobStitial implements IInterstitialProxy {

    /**
     * Eagerly created singleton, so all state below is shared by every caller.
     */
    private static ProxyAdMobStitial instance = new ProxyAdMobStitial();
    private InterstitialAd mInterstitialAd;
    /**
     * Replaced on every showInterstitial call. Events from a load started earlier, such as
     * onAdLoaded after init, go to whichever listener is set when they fire, or to none.
     */
    private OnInterstitialListener listener;

    private ProxyAdMobStitial() {

    }


    public static ProxyAdMobStitial get() {
        return instance;
    }


    @Override
    public void init(JConf jConf) {


        String appId = jConf.getPlatformAppData().get(JPlatform.PLATFORM_ADMOB);
        String unitId = jConf.getPlatformSubData().get(JPlatform.PLATFORM_ADMOB);

        JLog.i("初始化AdMob插屏广告,appId/unitId:" + appId + "/" + unitId);

        // A missing app id or unit id leaves mInterstitialAd null, so the show methods do nothing
        // and isLoaded returns false.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)) {
            return;
        }

        Context context = JUtils.getApp().getApplicationContext();
        // The SDK is initialized before the InterstitialAd is created and starts loading.
        MobileAds.initialize(context, appId);

        mInterstitialAd = new InterstitialAd(JUtils.getApp().getApplicationContext());
        mInterstitialAd.setAdUnitId(unitId);
        // adListener is an instance field set while the object is built, so it is already non-null
        // here even though it is declared below.
        mInterstitialAd.setAdListener(adListener);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void showInterstitial(@Nullable OnInterstitialListener listener) {
        // The listener is stored before show so that events raised by showing the ad reach it.
        this.listener = listener;

        if (mInterstitialAd != null) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void showInterstitial(@Nullable OnInterstitialListener listener, boolean ignore) {
        this.listener = listener;
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
        }
    }

    @Override
    public boolean isLoaded() {
        // False when init returned early; otherwise it reports the SDK's loaded state for the
        // current request.
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }


    /**
     * Forwards each SDK event to the current listener if one is set, after calling super.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClicked() {
            super.onAdClicked();
            if (listener != null) {
                listener.onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            if (listener != null) {
                listener.onAdClosed();
            }
            // Loads the same InterstitialAd again after each close, so the next showInterstitial
            // has a new request behind it.
            if (mInterstitialAd != null) {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Loads are started only by init and onAdClosed, so after a failed load nothing new
            // loads until one of those runs again.
            super.onAdFailedToLoad(errorCode);
            if (listener != null) {
                listener.onAdFailedToLoad(errorCode);
            }
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            if (listener != null) {
                listener.onAdImpression();
            }
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            if (listener != null) {
                listener.onAdLeftApplication();
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (listener != null) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            if (listener != null) {
                listener.onAdOpened();
            }
        }
    };
}
