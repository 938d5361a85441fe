/*
 * Loads and shows an AdMob interstitial whose unit id is the sub key resolved by the base class.
 * Call init to create the ad, then call loadInterAd to attach a listener and request an ad; when
 * an ad is closed, the next one is requested automatically. showInterAd shows only a loaded ad.
 * Unless told to ignore it, it enforces a minimum gap in seconds read from remote config, measured
 * against a timestamp kept in shared preferences across launches.
 */
package com.ixdetro.adsdk.ads.intersitital;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.ads.config.JAdStyle;
import com.ixdetro.adsdk.ads.config.JConst;
import com.ixdetro.adsdk.ads.config.JPlatform;
import com.ixdetro.adsdk.ads.listener.OnInterstitialListener;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JSPUtils;
import com.ixdetro.adsdk.utils.JUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Des: admob插屏
 */
public class AdmobInterGenerator extends InterGenerator {
    private InterstitialAd mInterstitialAd;
    /**
     * Minimum seconds between shows; starts at 0 and keeps its last parsed value when the config
     * is empty or not a number.
     */
    private long interval;
    /**
     * Listener from the latest loadInterAd call, which showInterAd uses to report refusals.
     */
    private OnInterstitialListener onInterstitialListener;

    public AdmobInterGenerator(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getAdStyle() {
        return JAdStyle.POS_INTERSTITIAL;
    }

    @NonNull
    @Override
    protected String getPlatform() {
        return JPlatform.PLATFORM_ADMOB;
    }

    @Override
    public void init() {
        // The ad is built on the application context, not on the context passed to the
        // constructor.
        mInterstitialAd = new InterstitialAd(JUtils.getApp().getApplicationContext());
        mInterstitialAd.setAdUnitId(getSubKey());
        JLog.i("init inter--->appkey:" + getAppKey() + ",subkey:" + getSubKey());

    }

    /**
     * Call init first: with no ad yet, this call only runs init and requests nothing, so a second
     * call is needed to start loading. Each call replaces the ad listener.
     */
    public void loadInterAd(@Nullable final OnInterstitialListener listener) {
        onInterstitialListener = listener;
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (listener != null) listener.onAdClose();
                    //自己本身关闭监听，需要默认加载下一则
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    if (listener != null) listener.onAdClick();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (listener != null) listener.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // The SDK error code is passed through with a fixed message.
                    if (listener != null) listener.onAdFail(errorCode, "加载失败");
                }
            });
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        } else {
            init();
        }
    }

    @Override
    public boolean isLoaded() {
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    public void showInterAd(boolean ignoreIntervalTime) {
        //加载完成才显示
        if (isLoaded()) {
            if (ignoreIntervalTime) {
                mInterstitialAd.show();
            } else {
                //配置项的时间间隔
                String config = JAdConf.get().getConfig().get(JConst.POS_AD_INTERSTITIAL_INTERVAL);
                try {
                    if (!TextUtils.isEmpty(config)) {
                        // Long.valueOf throws on text such as 5s, and the catch then keeps the
                        // previous interval.
                        interval = Long.valueOf(config);
                    }
                } catch (Exception e) {
                    JLog.e(e);
                }

                //上一次显示时间
                long lastTimeMillis = JSPUtils.getInstance().getLong(JConst.SP_KEY_AD_INTERSTITIAL_LAST_TIME, 0L);
                long currentTimeMillis = System.currentTimeMillis();
                // Elapsed whole seconds since the last show, e.g. 90500 ms gives 90.
                long elapsedSeconds = (currentTimeMillis - lastTimeMillis) / 1000;
                JLog.w("lastTimeMillis:" + lastTimeMillis + ",currentTimeMillis:" + currentTimeMillis);
                JLog.w("interval:" + interval + ",now interval:" + elapsedSeconds);
                // A stored 0 means the ad was never shown, so the first show is not throttled.
                // Example: with an interval of 60, an elapsed time of 30 is refused with code -1,
                // while 90 shows the ad.
                if (lastTimeMillis != 0 && elapsedSeconds < interval) {
                    JLog.w("间隔时间内，不再显示");
                    if (onInterstitialListener != null)
                        onInterstitialListener.onAdFail(-1, "间隔时间内，不再显示");
                } else {
                    // The time is saved before showing; the ignore path above neither checks nor
                    // updates it.
                    JSPUtils.getInstance().put(JConst.SP_KEY_AD_INTERSTITIAL_LAST_TIME, System.currentTimeMillis());
                    mInterstitialAd.show();
                }
            }
        } else {
            // Without a listener, a show that is not ready is dropped silently.
            if (onInterstitialListener != null) {
                onInterstitialListener.onAdNotReady();
                JLog.w("未加载完毕,无法展示");
            }
        }
    }

}
