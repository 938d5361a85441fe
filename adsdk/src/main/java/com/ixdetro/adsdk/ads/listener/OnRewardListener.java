/*
 * Callbacks for a rewarded video ad's lifecycle, from not ready or loaded through opened, started,
 * completed and closed. Every method is marked to run on the UI thread.
 */
package com.ixdetro.adsdk.ads.listener;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * 激励视频
 */
public interface OnRewardListener {
    @UiThread
    void onRewardVideoNotReady();

    @UiThread
    void onRewardedVideoAdLoaded();

    @UiThread
    void onRewardedVideoAdOpened();

    @UiThread
    void onRewardedVideoStarted();

    @UiThread
    void onRewardedVideoAdClosed();

    @UiThread
    void onRewardedVideoAdFailedToLoad(int errorCode);

    @UiThread
    void onRewardedVideoCompleted();

    /**
     * The ad is marked non-null, while the reward item carries no nullness mark.
     */
    @UiThread
    void onRewarded(@NonNull RewardedVideoAd rewardedVideoAd, RewardItem rewardItem);
}
