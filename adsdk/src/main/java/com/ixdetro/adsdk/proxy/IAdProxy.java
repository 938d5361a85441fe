package com.ixdetro.adsdk.proxy;

/**
 * 广告代理接口
 */
public interface IAdProxy {
    /**
     * 初始化广告数据缓存
     */
    void init();
}
