package com.ixdetro.adsdk.ads.listener;

import android.support.annotation.UiThread;

/**
 * 开屏广告回调接口
 */
public interface OnSplashListener {
    /**
     * 表示广告开始加载
     * @property platform 平台标识
     */
    @UiThread
    void onAdWillLoad(String platform);

    /**
     * 表示广告开始显示了
     * @property platform 平台标识
     */
    @UiThread
    void onAdDisplay(String platform);

    /**
     * 表示广告被用户点击了
     * @property platform 平台标识
     */
    @UiThread
    void onAdClicked(String platform);

    /**
     * 广告倒计时
     * @property platform 平台标识
     * @property tick 剩余时间
     */
    @UiThread
    void onAdTick(String platform, long tick);

    /**
     * 表示广告请求失败了
     * @property error 请求错误码
     * @property errorDesc 错误描述
     * @property platform 平台标识
     */
    @UiThread
    void onAdFailed(String platform, int error, String errorDesc);

    /**
     * 广告关闭回调
     * @property platform 平台标识
     */
    @UiThread
    void onAdClosed(String platform);

    /**
     * 所有广告都请求失败
     */
    @UiThread
    void onAllAdFailed();
}
