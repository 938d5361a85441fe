/*
 * Unlike AdMob's listener, has no onAdOpened callback.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for Google AdMob's ad listener: every callback does nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
