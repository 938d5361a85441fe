/*
 * Loads and shows an AdMob rewarded video, using the shared SDK instance for the context and the
 * sub key from the base class. init fetches that instance. loadRewardVideo forwards each SDK
 * callback except leaving the app to the given listener, then requests a video; closing a video
 * requests the next one. showRewardVideo plays a loaded video or tells the listener it is not
 * ready.
 */
package com.ixdetro.adsdk.ads.intersitital;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixdetro.adsdk.ads.config.JAdStyle;
import com.ixdetro.adsdk.ads.config.JPlatform;
import com.ixdetro.adsdk.ads.listener.OnRewardListener;
import com.ixdetro.adsdk.utils.JLog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobRewardGenerator extends InterGenerator {
    /**
     * Listener from the latest load call, which showRewardVideo uses when nothing is loaded.
     */
    private OnRewardListener onRewardListener;
    private RewardedVideoAd mRewardAd;


    public AdmobRewardGenerator(@NonNull Context context) {
        super(context);
    }

    @Override
    public void init() {
        JLog.i("init reward--->appkey:" + getAppKey() + ",subkey:" + getSubKey());
        // The instance is obtained once here; later loads reuse it and replace its listener.
        mRewardAd = MobileAds.getRewardedVideoAdInstance(getCtx());
    }

    /**
     * With no instance yet, this call only runs init, so call it again to request a video.
     */
    public void loadRewardVideo(@Nullable final OnRewardListener listener) {
        onRewardListener = listener;
        if (mRewardAd != null) {
            mRewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    if (listener != null) listener.onRewardedVideoAdLoaded();
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    if (listener != null) listener.onRewardedVideoAdOpened();
                }

                @Override
                public void onRewardedVideoStarted() {
                    if (listener != null) listener.onRewardedVideoStarted();
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    if (listener != null) listener.onRewardedVideoAdClosed();
                    //自己本身关闭监听，需要默认加载下一则
                    mRewardAd.loadAd(getSubKey(), new AdRequest.Builder().build());
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // The listener gets the ad instance along with the reward item.
                    if (listener != null) listener.onRewarded(mRewardAd, rewardItem);
                }

                // Leaving the app is not passed to the listener.
                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    if (listener != null) listener.onRewardedVideoAdFailedToLoad(errorCode);
                }

                @Override
                public void onRewardedVideoCompleted() {
                    if (listener != null) listener.onRewardedVideoCompleted();
                }
            });
            // Unlike the interstitial, the unit id is sent with each load request rather than set
            // on the ad.
            mRewardAd.loadAd(getSubKey(), new AdRequest.Builder().build());
        } else {
            init();
        }
    }

    public void showRewardVideo() {
        // No interval or stored timestamp is checked before playing.
        if (isLoaded()) {
            mRewardAd.show();
        } else {
            if (onRewardListener != null) {
                onRewardListener.onRewardVideoNotReady();
                JLog.w("未加载完毕,无法展示");
            }
        }
    }

    @Override
    public boolean isLoaded() {
        // Stays false until init has created the instance.
        return mRewardAd != null && mRewardAd.isLoaded();
    }

    @Override
    protected int getAdStyle() {
        return JAdStyle.POS_REWORD_VIDEO;
    }

    @NonNull
    @Override
    protected String getPlatform() {
        return JPlatform.PLATFORM_ADMOB;
    }
}
