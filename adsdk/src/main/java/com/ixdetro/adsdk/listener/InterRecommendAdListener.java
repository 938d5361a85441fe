/*
 * Leaves click, close and disable empty, so subclasses only need to implement onAdLoaded and
 * onAdFailed.
 */
package com.ixdetro.adsdk.listener;

public abstract class InterRecommendAdListener implements IAdListener {
    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdDisable() {

    }
}
