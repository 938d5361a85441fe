/*
 * Nova ad for the stream position: NovaInfo fields are copied and the app flag is forced true, so
 * every click goes through the permission and download path.
 */
package com.ixdetro.adsdk.ads.bean;

import android.support.annotation.NonNull;

import com.ixdetro.adsdk.ads.config.JAdStyle;

public class StreamNovaNative extends AbsNovaStream {

    private static final long serialVersionUID = 7731975594477448637L;

    public StreamNovaNative(@NonNull NovaInfo nativeAd) {
        super(nativeAd);
        setAppTitle(nativeAd.getAppTitle());
        setAppDesc(nativeAd.getAppDesc());
        setAppImage(nativeAd.getAppImage());
        setAppLogo(nativeAd.getAppLogo());
        setApp(true);
    }

    @Override
    protected int getAdStyle() {
        // Reported under POS_NATIVE, and the non-Wi-Fi confirmation applies.
        return JAdStyle.POS_STREAM;
    }

    @NonNull
    @Override
    protected String getPlatform() {
        return "nova";
    }
}
