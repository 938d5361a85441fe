/*
 * Nova ad for the splash position: fields come from the NovaInfo and the app flag is forced true,
 * so every click leads to the permission request and download.
 */
package com.ixdetro.adsdk.ads.bean;

import android.support.annotation.NonNull;

import com.ixdetro.adsdk.ads.config.JAdStyle;

public class StreamNovaSplash extends AbsNovaStream {
    private static final long serialVersionUID = -8765441952696535000L;

    public StreamNovaSplash(@NonNull NovaInfo nativeAd) {
        super(nativeAd);
        setAppTitle(nativeAd.getAppTitle());
        setAppDesc(nativeAd.getAppDesc());
        setAppImage(nativeAd.getAppImage());
        setAppLogo(nativeAd.getAppLogo());
        setApp(true);
    }

    @Override
    protected int getAdStyle() {
        // POS_SPLASH skips the non-Wi-Fi confirmation in AbsNovaStream, so a granted click
        // downloads at once.
        return JAdStyle.POS_SPLASH;
    }

    @NonNull
    @Override
    protected String getPlatform() {
        return "nova";
    }
}
