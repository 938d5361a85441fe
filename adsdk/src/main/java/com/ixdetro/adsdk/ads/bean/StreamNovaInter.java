/*
 * Nova ad for the recommend position: fields are copied from the NovaInfo, and setApp(true) makes
 * every click request storage permission and then download through AbsNovaStream.
 */
package com.ixdetro.adsdk.ads.bean;

import android.support.annotation.NonNull;

import com.ixdetro.adsdk.ads.config.JAdStyle;

public class StreamNovaInter extends AbsNovaStream {
    private static final long serialVersionUID = -8269294500996200872L;

    public StreamNovaInter(@NonNull NovaInfo nativeAd) {
        super(nativeAd);
        setAppTitle(nativeAd.getAppTitle());
        setAppDesc(nativeAd.getAppDesc());
        setAppImage(nativeAd.getAppImage());
        setAppLogo(nativeAd.getAppLogo());
        setApp(true);
    }

    @Override
    protected int getAdStyle() {
        // POS_RECOMMEND selects the POS_INTER_RECOMMEND analytics position and keeps the non-Wi-Fi
        // confirmation dialog.
        return JAdStyle.POS_RECOMMEND;
    }

    @NonNull
    @Override
    protected String getPlatform() {
        return "nova";
    }

}
