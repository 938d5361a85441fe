package com.qq.e.ads.cfg;

/**
 * Stand-in for the Tencent GDT SDK's download confirmation policy.
 */
public enum DownAPPConfirmPolicy {
    Default, NOConfirm
}
