/*
 * Splash ad lifecycle callbacks: the load result, countdown ticks giving the remaining
 * milliseconds, then dismissal.
 */
package com.ixdetro.adsdk.listener;

public interface OnSplashListener {

    /**
     * 广告加载完毕
     */
    void onAdLoad();

    /**
     * 广告失败回调
     */
    void onAdFail();

    /**
     * 广告的进度回调
     *
     * @param millis 剩余毫秒
     */
    void onAdTick(long millis);

    /**
     * 广告播放结束回调
     */
    void onAdDismiss();
}
