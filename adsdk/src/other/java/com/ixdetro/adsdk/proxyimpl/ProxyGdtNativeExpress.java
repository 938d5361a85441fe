/*
 * Holds up to ten GDT template ad views in a static pool and puts one of them into the caller's
 * container on each loadExpress call. init creates a NativeExpressAD with full-width, auto-height
 * size, the "gdt" app id and the "gdt_express" placement id, applies the download confirmation
 * policy and asks for LENGTH ads; onADLoaded passes each batch to mergeGdtAds. loadExpress picks
 * the view at mAdPos modulo LENGTH, moves the cursor on, renders the view and moves it into the
 * container. Only the template path is active: isNativeAdReady is false and the other load methods
 * do nothing or return null.
 */
package com.ixdetro.adsdk.proxyimpl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.bean.NativeInfo;
import com.ixdetro.adsdk.config.JConf;
import com.ixdetro.adsdk.config.JDownloadPolicy;
import com.ixdetro.adsdk.proxy.INativeProxy;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JUtils;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Reached through get(); the private constructor leaves instance as the only object.
 */
public class ProxyGdtNativeExpress implements INativeProxy{

    private static final String tag = ProxyGdtNativeExpress.class.getSimpleName();
    private static ProxyGdtNativeExpress instance = new ProxyGdtNativeExpress();
    /**
     * Static, so the pool is shared by the class rather than by the object; the same view can be
     * moved from one container to another over several calls.
     */
    private static List<NativeExpressADView> mExpressADList = new ArrayList<>();
    /**
     * Static rotation cursor, advanced once per view shown.
     */
    private static int mAdPos;
    private static final int LENGTH = 10;

    private ProxyGdtNativeExpress() {}

    public static ProxyGdtNativeExpress get() {
        return instance;
    }

    private static void mergeGdtAds(@NonNull List<NativeExpressADView> refs) {
        // end is the free room before LENGTH is reached. For example, with 3 views held, end is 7
        // and a batch of up to 7 views is appended whole.
        int end = LENGTH - mExpressADList.size();
        JLog.w("size:"+ mExpressADList.size() + ",end:" + end);
        // At or above LENGTH already: the batch is discarded and no view is replaced.
        if (end <= 0) {
            JLog.i(tag, "mergeGdtAds end < 0 return");
            return;
        }
        if (end >= refs.size()){
            mExpressADList.addAll(refs);
            JLog.i(tag, "mergeGdtAds end >= size addAll:"+ refs.size());
            return;
        }
        // The batch is longer than end: the first end views fill the pool, and the rest replace
        // the views in rotation from the next one to be served.
        try{
            List<NativeExpressADView> subList = refs.subList(0,end);
            JLog.i(tag, "mergeGdtAds sublist 0~"+ end);
            mExpressADList.addAll(subList);
            List<NativeExpressADView> restList = refs.subList(end, refs.size());
            for (int i = 0,restIndex = 0; i < mExpressADList.size() && restIndex < restList.size() ;
                 i++,restIndex++) {
                // Example: mAdPos 12 with 3 extra views writes slots 2, 3 and 4.
                int pos = (mAdPos + i) % LENGTH;
                if (pos > mExpressADList.size()) continue;
                mExpressADList.set(pos, restList.get(restIndex));
            }
        }catch (Exception e){
            // The failure is only logged; views added before it remain pooled.
            JLog.e(tag, e.getMessage());
        }
    }

    @Override
    public void init(JConf conf) {
        // FULL_WIDTH with AUTO_HEIGHT leaves the template height to the SDK; the app id is the
        // same "gdt" key the native loader uses, but the placement key differs.
        NativeExpressAD mNativeAd = new NativeExpressAD(JUtils.getApp().getApplicationContext(),
                new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                conf.getPlatformAppData().get("gdt"),
                conf.getPlatformSubData().get("gdt_express"),
                new NativeExpressAD.NativeExpressADListener(){

                    @Override
                    public void onNoAD(AdError adError) {
                        JLog.w(tag, "on no ad:" + adError.getErrorMsg());
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        // Empty or null batches never reach mergeGdtAds.
                        if (null != list && !list.isEmpty()){
                            mergeGdtAds(list);
                        }
                    }

                    // A render failure is only logged; the view stays in the pool and can be
                    // picked again.
                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                        JLog.w(tag, "onRenderFail");
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                        JLog.i(tag, "onRenderSuccess");
                    }

                    // Exposure, click, close and overlay events are logged and not passed on to
                    // callers of this proxy.
                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {
                        JLog.i(tag, "onADExposure");
                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                        JLog.i(tag, "onADClicked");
                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        JLog.i(tag, "onADClosed");
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                        JLog.i(tag, "onADLeftApplication");
                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                        JLog.i(tag, "onADOpenOverlay");
                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                        JLog.i(tag, "onADCloseOverlay");
                    }
                });

        if (JAdConf.getDownloadPolicy() == JDownloadPolicy.POLICY_AUTO_DOWNLOAD) {
            mNativeAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
        } else {
            mNativeAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        }

        // Asks for LENGTH views, matching the pool cap.
        mNativeAd.loadAD(LENGTH);
    }

    @Override
    public boolean isNativeAdReady() {
        // This proxy never reports self-drawn native ads as ready.
        return false;
    }

    @Override
    public boolean isNativeExpressReady() {
        return !mExpressADList.isEmpty();
    }

    @Override
    public void loadAd(@NonNull ViewGroup container) {
    }

    @Override
    public void loadSmallAd(@NonNull ViewGroup container) {
    }

    @Nullable
    @Override
    public NativeInfo loadAdStream(@NonNull ViewGroup container) {
        return null;
    }

    @Override
    public void loadExpress(@NonNull ViewGroup container, int width, int height) {
        // With an empty pool the container is left untouched.
        if (!mExpressADList.isEmpty()){
            // Example: mAdPos 7 with 3 views held gives slot 7, which is out of range, so slot 0
            // is shown.
            int pos = mAdPos % LENGTH;
            if (pos >= mExpressADList.size()) pos = 0;
            ++mAdPos;
            NativeExpressADView nativeExpressADView = mExpressADList.get(pos);
            // render is called on every showing, including views shown before.
            nativeExpressADView.render();
            ViewGroup parent = (ViewGroup) nativeExpressADView.getParent();
            if (null != parent){
                // The old parent loses all of its children, not only this view, so the view can be
                // added again below.
                parent.removeAllViewsInLayout();
            }
            container.removeAllViewsInLayout();
            // The container's own LayoutParams object is changed and reused for the child, so the
            // container must already have LayoutParams, or lp is null here.
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            lp.width = width;
            lp.height = height;
            container.addView(nativeExpressADView, lp);
        }
    }
}
