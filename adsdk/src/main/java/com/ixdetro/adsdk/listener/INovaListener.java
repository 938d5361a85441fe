/*
 * Callbacks for one recommendation ad: subclasses must handle loaded and failed, while click and
 * close are optional and do nothing unless overridden.
 */
package com.ixdetro.adsdk.listener;

import android.support.annotation.NonNull;

import com.ixdetro.adsdk.ads.bean.NovaInfo;

public abstract class INovaListener {
    public abstract void onAdLoaded(@NonNull NovaInfo novaInfo);
    public abstract void onAdFailed();
    public void onAdClicked() {
    }
    public void onAdClosed() {
    }
}
