/*
 * Builds the gdt SDK's NativeAD in initData from the app key and native key, then requests batches
 * through loadAd. Platform results and errors are handed to the inherited onAdReceived and
 * onAdFailed, so this class holds no ad items itself. Until initData succeeds, each loadAd call
 * only retries initialisation.
 */
package com.ixdetro.adsdk.ads.stream;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixdetro.adsdk.ads.config.JAdStyle;
import com.ixdetro.adsdk.utils.JLog;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 优量汇信息流
 */
@SuppressWarnings("unused")
public class NativeGdtGenerator extends AbsNativeGenerator<NativeADDataRef> {
    /**
     * Assigned only when the NativeAD constructor returns; it stays null if either key is empty or
     * the constructor throws.
     */
    private NativeAD mNativeAd;

    public NativeGdtGenerator(@NonNull Context context, @NonNull String appKey, @NonNull String subKey) {
        super(context, appKey, subKey);
    }

    @Override
    public int getAdStyle() {
        // Ad style 1 selects this generator's sub key in JAdConf.
        return JAdStyle.POS_STREAM;
    }

    @NonNull
    @Override
    public String getPlatform() {
        return "gdt";
    }

    /**
     * How many ads each load asks for.
     */
    @Override
    public int defaultCount() {
        return 5;
    }

    @Override
    public void initData() {
        Context context = getCtx();
        String appKey = getAppKey();
        String nativeKey = getNativeKey();
        // A missing key returns silently, and nothing reaches onAdFailed, so later loadAd calls
        // keep retrying initData.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(nativeKey)) {
            return;
        }

        try {
            // Loaded items go to the shared queue. Both no-ad and per-item errors go to
            // onAdFailed, which schedules a debounced reload.
            mNativeAd = new NativeAD(context, appKey, nativeKey, new NativeAD.NativeAdListener() {
                @Override
                public void onADLoaded(List<NativeADDataRef> list) {
                    onAdReceived(list);
                }

                @Override
                public void onNoAD(AdError adError) {
                    onAdFailed(adError.getErrorCode(), adError.getErrorMsg());
                }

                @Override
                public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

                }

                @Override
                public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                    onAdFailed(adError.getErrorCode(), adError.getErrorMsg());
                }
            });
            mNativeAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
            JLog.i("初始化广告,platform:" + getPlatform() + ",appKey:" + appKey + ",nativeKey:" + nativeKey);
            // mNativeAd is already assigned here, so if reLoadAd throws, the catch only logs it
            // and later loadAd calls request directly.
            reLoadAd();
        } catch (Exception e) {
            // A constructor throw leaves mNativeAd unassigned, and it is only logged, not reported
            // to onAdFailed.
            JLog.e("初始化广告,platform:" + getPlatform() + "error:" + e.getMessage());
        }
    }

    /**
     * A null mNativeAd means initData has not succeeded yet, so this call only retries it.
     */
    @Override
    public void loadAd(int num) {
        if (mNativeAd == null) {
            initData();
        } else if (num > 0) {
            try {
                mNativeAd.loadAD(num);
                JLog.i("请求广告,platform:" + getPlatform() + ",appKey" + getAppKey() + ",nativeKey:" + getNativeKey());
            } catch (Exception e) {
                JLog.e("请求广告,platform:" + getPlatform() + "error:" + e.getMessage());
            }
        }
    }
}
