package com.google.android.gms.ads;

import android.content.Context;

import com.ixdetro.stubs.AdSwitch;

/**
 * Stand-in for Google AdMob's interstitial: with an app id and a unit id it loads; a shown ad
 * opens and closes (no screen is drawn). Without ids, or while AdSwitch.noAd, loading fails with
 * code 3 (no fill). Callbacks come on the main looper.
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    /**
     * The context is ignored.
     */
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdSwitch.post(new Runnable() {
            @Override
            public void run() {
                loaded = AdSwitch.serves(MobileAds.appId(), adUnitId);
                if (adListener == null) {
                    return;
                }
                if (loaded) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(3);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Draws nothing and calls only onAdClosed, where AdMob shows the ad and calls onAdOpened
     * first.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdSwitch.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
    }
}
