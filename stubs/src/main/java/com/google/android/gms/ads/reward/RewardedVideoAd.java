package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.ixdetro.stubs.AdSwitch;

/**
 * Stand-in for Google AdMob's rewarded video ad: with a unit id it loads; a shown video opens,
 * starts, completes, rewards and closes (no screen is drawn). Without a unit id, or while
 * AdSwitch.noAd, loading fails with code 3 (no fill). Callbacks come on the main looper.
 */
public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private String adUnitId;

    public RewardedVideoAd(Context context) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * request is ignored.
     */
    public void loadAd(final String adUnitId, AdRequest request) {
        this.adUnitId = adUnitId;
        AdSwitch.post(new Runnable() {
            @Override
            public void run() {
                loaded = AdSwitch.serves(adUnitId);
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailedToLoad(3);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdSwitch.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                // A fixed reward of 1 with a type built from the unit id, where AdMob grants the
                // reward set for the unit.
                listener.onRewarded(new RewardItem("coins " + adUnitId, 1));
                listener.onRewardedVideoAdClosed();
            }
        });
    }
}
