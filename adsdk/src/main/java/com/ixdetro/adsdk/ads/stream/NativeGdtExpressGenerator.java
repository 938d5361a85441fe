/*
 * Keeps a qq.e NativeExpressAD for express feed ads and feeds its results into the inherited
 * onAdReceived and onAdFailed. initData builds the SDK object from the app key, the native key and
 * the current size, then calls reLoadAd. loadAd either builds that object first or asks it for num
 * ads. Render, exposure, click, close and overlay events are received but ignored.
 */
package com.ixdetro.adsdk.ads.stream;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixdetro.adsdk.ads.config.JAdStyle;
import com.ixdetro.adsdk.utils.JLog;
import com.google.android.gms.ads.AdSize;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 优量汇信息流
 */
@SuppressWarnings("unused")
public class NativeGdtExpressGenerator extends AbsNativeGenerator<NativeExpressADView> {
    private NativeExpressAD mNativeAd;
    /**
     * The default size takes the full-width and auto-height constants of the Google AdSize class.
     * initData copies its width and height into the SDK's ADSize.
     */
    private AdSize mAdSize = new AdSize(AdSize.FULL_WIDTH, AdSize.AUTO_HEIGHT);

    public NativeGdtExpressGenerator(@NonNull Context context, @NonNull String appKey, @NonNull String subKey) {
        super(context, appKey, subKey);
    }

    @Override
    public int getAdStyle() {
        return JAdStyle.POS_EXPRESS;
    }

    @NonNull
    @Override
    public String getPlatform() {
        return "gdt";
    }

    /**
     * Without both keys nothing is created and mNativeAd stays null, so every later loadAd call
     * retries initData.
     */
    @Override
    public void initData() {
        Context context = getCtx();
        final String appKey = getAppKey();
        final String nativeKey = getNativeKey();
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(nativeKey)) {
            return;
        }

        try {
            mNativeAd = new NativeExpressAD(context, new ADSize(mAdSize.getWidth(), mAdSize.getHeight()), appKey, nativeKey, new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    // Loaded ads and failures go to the inherited handlers; the render and
                    // interaction callbacks below do nothing.
                    onAdFailed(adError.getErrorCode(), adError.getErrorMsg());
                }

                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    onAdReceived(list);
                }

                @Override
                public void onRenderFail(NativeExpressADView nativeExpressADView) {
                }

                @Override
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                }

                @Override
                public void onADExposure(NativeExpressADView nativeExpressADView) {
                }

                @Override
                public void onADClicked(NativeExpressADView nativeExpressADView) {
                }

                @Override
                public void onADClosed(NativeExpressADView nativeExpressADView) {
                }

                @Override
                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                }

                @Override
                public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                }

                @Override
                public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                }
            });
            mNativeAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
            JLog.i("初始化广告,platform:" + getPlatform() + ",appKey:" + appKey + ",nativeKey:" + nativeKey);
            reLoadAd();
        } catch (Exception e) {
            // If the constructor threw, mNativeAd is still null, so the next loadAd tries initData
            // again.
            JLog.e("初始化广告,platform:" + getPlatform() + "error:" + e.getMessage());
        }
    }

    /**
     * This changes the size only for an SDK object that is not yet built. initData reads mAdSize
     * once, so once mNativeAd exists the call has no effect. It returns this for chaining.
     */
    public NativeGdtExpressGenerator setGdtAdSize(int width, int height) {
        mAdSize = new AdSize(width, height);
        return this;
    }

    @Override
    public void loadAd(int num) {
        // num is not used in this branch; initData runs instead.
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

    @Override
    public int defaultCount() {
        return 5;
    }
}
