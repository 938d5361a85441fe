package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for Google AdMob's MobileAds (the real SDK is not served by Maven Central): keeps the
 * app id and hands out the rewarded video ad.
 */
public class MobileAds {
    private static String appId;
    private static RewardedVideoAd rewardedVideoAd;

    /**
     * Only stores the id, while AdMob's initialize also starts the SDK.
     */
    public static void initialize(Context context, String applicationCode) {
        appId = applicationCode;
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd(context);
        }
        return rewardedVideoAd;
    }

    /** The app id given to initialize; an ad is served only after a non-empty one. */
    static String appId() {
        return appId;
    }
}
