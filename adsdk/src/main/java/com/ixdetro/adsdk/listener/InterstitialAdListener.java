/*
 * Gives click and disable a default that only logs, so subclasses implement just loaded, failed
 * and closed.
 */
package com.ixdetro.adsdk.listener;

import com.ixdetro.adsdk.utils.JLog;

/**
 * @desc 插屏广告加载结果监听
 */
public abstract class InterstitialAdListener implements IAdListener {
    @Override
    public void onAdClicked() {
        JLog.d("InterstitialAd,onAdClicked");
    }

    @Override
    public void onAdDisable() {
        JLog.d("InterstitialAd,onAdDisable");
    }
}
