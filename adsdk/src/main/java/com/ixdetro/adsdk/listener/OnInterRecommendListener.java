package com.ixdetro.adsdk.listener;

/**
 * 交叉推广广告回调
 */
public abstract class OnInterRecommendListener {

    /**
     * 广告加载完毕
     */
    public abstract void onAdLoad();

    /**
     * 广告失败
     */
    public abstract void onAdFail();

    /**
     * 点击广告
     */
    public void onAdClicked() {
    }

    /**
     * 广告关闭
     */
    public void onAdClosed() {
    }
}
