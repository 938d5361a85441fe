/*
 * Proxy that loads the recommendation ad and reports the outcome to a listener.
 */
package com.ixdetro.adsdk.proxy;

import com.ixdetro.adsdk.listener.InterRecommendAdListener;

public interface IRcmdProxy extends IAdProxy{

    void loadAd(InterRecommendAdListener rcmdListener);
}
