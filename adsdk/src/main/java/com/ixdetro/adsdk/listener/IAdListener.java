package com.ixdetro.adsdk.listener;

/**
 * @desc AD生命周期回调
 */
interface IAdListener {

    /**
     * 广告加载成功
     */
    void onAdLoaded();

    /**
     * 广告加载失败
     */
    void onAdFailed();

    /**
     * 广告被点击
     */
    void onAdClicked();

    /**
     * 广告关闭
     */
    void onAdClosed();

    /**
     * 广告不可用（无可用平台或权限被拒绝）
     */
    void onAdDisable();
}
