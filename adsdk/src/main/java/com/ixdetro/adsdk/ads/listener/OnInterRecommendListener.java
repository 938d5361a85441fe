/*
 * Callbacks for one ad's lifecycle: loaded and ready to show, failed to load, disabled, closed by
 * the user, and clicked.
 */
package com.ixdetro.adsdk.ads.listener;

public interface OnInterRecommendListener {
    /**
     * 广告加载完成，可以展示时调用
     */
    void onAdLoad();

    /**
     * 广告加载失败时调用
     */
    void onAdFail();

    /**
     * 广告禁用调用
     */
    void onAdDisable();

    /**
     * 广告被关闭时调用
     */
    void onAdClosed();

    /**
     * 广告被点击时调用
     */
    void onAdClicked();

}
