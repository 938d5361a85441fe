/*
 * Funnels the end of a splash ad into a single shouldLaunch call: failure, close and disable all
 * trigger it, while load and click do nothing, so the main screen starts once the ad finishes or
 * cannot run.
 */
package com.ixdetro.adsdk.listener;

/**
 * 开屏广告加载结果监听
 */
public abstract class SplashAdListener implements IAdListener {

    /**
     * 开屏广告本身倒计时毫秒值
     */
    public abstract void onAdTick(long millisUntilFinished);

    /**
     * 不论广告是否加载成功只要是能走到这个段代码说明广告加载结束，此时即可开始初始主页面
     */
    public abstract void shouldLaunch();

    @Override
    public void onAdLoaded() {
        //不做处理，由onAdClosed触发shouldLaunch
    }

    @Override
    public void onAdFailed() {
        shouldLaunch();
    }

    @Override
    public void onAdClicked() {
        //不做处理，由onAdClosed触发shouldLaunch
    }

    /**
     * 开屏广告关闭时触发开屏广告结束
     */
    @Override
    public void onAdClosed() {
        shouldLaunch();
    }

    @Override
    public void onAdDisable() {
        shouldLaunch();
    }
}
