/*
 * Source-only integer codes for ad positions; generators pass one to the config lookup to find
 * their sub key.
 */
package com.ixdetro.adsdk.ads.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Des: 广告位置
 */
@Retention(RetentionPolicy.SOURCE)
public @interface JAdStyle {
    int POS_SPLASH = 0;
    int POS_STREAM = 1;
    int POS_RECOMMEND = 2;
    int POS_EXPRESS = 3;
    int POS_INTERSTITIAL = 4;
    int POS_REWORD_VIDEO = 5;
}
