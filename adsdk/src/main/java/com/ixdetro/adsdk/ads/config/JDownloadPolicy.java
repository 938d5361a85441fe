package com.ixdetro.adsdk.ads.config;

/**
 * How an update download is offered. Reordering changes each constant's ordinal.
 */
public enum JDownloadPolicy {
    POLICY_DEFAULT,//默认
    POLICY_ALWAYS_SHOW,//始终提示
    POLICY_AUTO_DOWNLOAD//自动下载
}
