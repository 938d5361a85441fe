/*
 * Adapts a NativeADDataRef to JStream for the stream position: it copies the ad's fields and app
 * flag at construction, and passes exposure and clicks back to the ad object itself.
 */
package com.ixdetro.adsdk.ads.bean;

import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixdetro.adsdk.ads.config.JAdStyle;
import com.qq.e.ads.nativ.NativeADDataRef;

public class StreamGDT extends JStream<NativeADDataRef> {

    private static final long serialVersionUID = -6333478447423143247L;

    public StreamGDT(@NonNull NativeADDataRef nativeAd) {
        super(nativeAd);
        setAppTitle(nativeAd.getTitle());
        setAppDesc(nativeAd.getDesc());
        setAppImage(nativeAd.getImgUrl());
        setAppLogo(nativeAd.getIconUrl());
        // Unlike the nova classes, the app flag comes from the ad, so non-app ads take the
        // onWebClick path.
        setApp(nativeAd.isAPP());
    }

    @Override
    protected int getAdStyle() {
        return JAdStyle.POS_STREAM;
    }

    @NonNull
    @Override
    protected String getPlatform() {
        return "gdt";
    }

    @Override
    public void handleShow(ViewGroup viewGroup) {
        getNativeAd().onExposured(viewGroup);
    }

    @Override
    protected void onAppDownloadPermissionGranted(ViewGroup viewGroup) {
        // Granted app clicks and web clicks both go to onClicked. Only a denied permission
        // differs, showing a toast that storage permission is missing.
        getNativeAd().onClicked(viewGroup);
    }

    @Override
    protected void onAppDownloadPermissionDined(ViewGroup viewGroup) {
        Toast.makeText(viewGroup.getContext(), "缺少存储权限,无法下载安装", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onWebClick(ViewGroup viewGroup) {
        getNativeAd().onClicked(viewGroup);
    }

}
