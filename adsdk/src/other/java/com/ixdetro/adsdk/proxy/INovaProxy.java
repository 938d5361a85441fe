/*
 * Splash proxy contract extended with loading an interstitial recommendation.
 */
package com.ixdetro.adsdk.proxy;

import com.ixdetro.adsdk.listener.INovaListener;

public interface INovaProxy extends ISplashProxy {
    void loadInterRcmd(INovaListener listener);
}
