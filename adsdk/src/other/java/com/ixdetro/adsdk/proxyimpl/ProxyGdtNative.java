/*
 * Keeps one shared pool of up to ten GDT native ad data refs and hands them out in rotation to
 * callers that draw native ads. init builds a NativeAD loader with the "gdt" app and placement
 * ids, sets its download confirmation from JAdConf and asks for LENGTH ads; each loaded batch goes
 * through mergeGdtAds into mRefList. getRef picks the entry at mAdPos modulo LENGTH and moves the
 * cursor on, and loadAd, loadSmallAd and loadAdStream each take one ref that way. The pool and
 * cursor live on the singleton, so every caller shares one rotation, and nothing is served until
 * init has run and the loader has called back.
 */
package com.ixdetro.adsdk.proxyimpl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.bean.GdtNativeInfo;
import com.ixdetro.adsdk.bean.NativeInfo;
import com.ixdetro.adsdk.config.JConf;
import com.ixdetro.adsdk.config.JDownloadPolicy;
import com.ixdetro.adsdk.proxy.INativeProxy;
import com.ixdetro.adsdk.ui.NativeAdView;
import com.ixdetro.adsdk.ui.SmallNativeView;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JUtils;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves self-drawn native ads only: isNativeExpressReady reports false and loadExpress does
 * nothing.
 */
public class ProxyGdtNative implements INativeProxy{

    private static final String tag = ProxyGdtNative.class.getSimpleName();
    private static ProxyGdtNative instance = new ProxyGdtNative();
    /**
     * Refs are added by mergeGdtAds and onADError and are never removed in this class.
     */
    private List<NativeADDataRef> mRefList = new ArrayList<>();
    /**
     * Both the batch size asked of the loader and the pool cap, and the modulus getRef uses to
     * pick a slot.
     */
    private static final int LENGTH = 10;
    /**
     * Counts refs served so far; only its value modulo LENGTH picks a slot.
     */
    private int mAdPos;

    private ProxyGdtNative() {}

    public static ProxyGdtNative get() {
        return instance;
    }

    @Override
    public void init(JConf conf) {
        // The loader is held only in this local variable; its callbacks write into the singleton's
        // pool.
        NativeAD mNativeAd = new NativeAD(JUtils.getApp().getApplicationContext(),
                conf.getPlatformAppData().get("gdt"),
                conf.getPlatformSubData().get("gdt"),
                new NativeAD.NativeAdListener() {
                    @Override
                    public void onADLoaded(List<NativeADDataRef> list) {
                        // Null or empty batches are skipped, so mergeGdtAds always gets at least
                        // one ref.
                        if (null != list && !list.isEmpty()) {
                            mergeGdtAds(list);
                        }
                    }
                    @Override
                    public void onNoAD(AdError adError) {
                        JLog.w(tag, "onNoAD,"+  adError.getErrorMsg() );
                    }
                    @Override
                    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
                        JLog.w(tag, "onADStatusChanged:"+ nativeADDataRef.getTitle());
                    }
                    @Override
                    public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                        // A ref reported with an error is appended straight to the pool, without
                        // the room check that mergeGdtAds makes.
                        if (null != nativeADDataRef) {
                            mRefList.add(nativeADDataRef);
                        }
                        JLog.w(tag, "onADError," + adError.getErrorMsg());
                    }
                });

        // Only the auto-download policy turns off the confirmation step; any other policy keeps
        // the SDK default.
        if (JAdConf.getDownloadPolicy() == JDownloadPolicy.POLICY_AUTO_DOWNLOAD) {
            mNativeAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
        } else {
            mNativeAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        }

        // Asks for exactly LENGTH ads, so a first batch into an empty pool fits whole.
        mNativeAd.loadAD(LENGTH);
    }

    private void mergeGdtAds(List<NativeADDataRef> refs) {
        // Example: with 4 refs held, end is 6; a batch of 10 appends 6 and, with mAdPos at 2, its
        // other 4 go to slots 2, 3, 4 and 5.
        int end = LENGTH - mRefList.size();
        JLog.w("size:"+ mRefList.size() + ",end:" + end);
        // The pool is already full, so the whole batch is dropped and nothing is replaced.
        if (end <= 0) {
            JLog.i(tag, "mergeGdtAds end < 0 return");
            return;
        }
        // When the free room holds the whole batch, the batch is appended.
        if (end >= refs.size()){
            mRefList.addAll(refs);
            JLog.i(tag, "mergeGdtAds end >= size addAll:"+ refs.size());
            return;
        }
        // The batch is longer than end: the first end refs fill the pool, and the rest replace
        // the refs in rotation from the next one to be served.
        try{
            List<NativeADDataRef> subList = refs.subList(0,end);
            JLog.i(tag, "mergeGdtAds sublist 0~"+ end);
            mRefList.addAll(subList);
            List<NativeADDataRef> restList = refs.subList(end, refs.size());
            for (int i = 0,restIndex = 0; i < mRefList.size() && restIndex < restList.size() ;
                 i++,restIndex++) {
                // The modulus wraps the slot back to 0, so replacement runs from the next slot to
                // be served around to earlier ones.
                int pos = (mAdPos + i) % LENGTH;
                if (pos > mRefList.size()) continue;
                mRefList.set(pos, restList.get(restIndex));
            }
        }catch (Exception e){
            // The failure is only logged; refs added before it stay in the pool.
            JLog.e(tag, e.getMessage());
        }
    }

    @Nullable
    private NativeADDataRef getRef() {
        if (mRefList.isEmpty()) return null;
        int pos = mAdPos % LENGTH;
        if (pos >= mRefList.size()) pos = 0;
        ++mAdPos;
        return mRefList.get(pos);
    }


    @Override
    public boolean isNativeAdReady() {
        // Ready as soon as any ref is pooled; serving a ref does not remove it, so this stays true
        // afterwards.
        return  !mRefList.isEmpty();
    }

    @Override
    public boolean isNativeExpressReady() {
        return  false;
    }


    @Override
    public void loadExpress(@NonNull ViewGroup viewGroup, int width, int height) {

    }

    @Override
    public void loadAd(@NonNull ViewGroup viewGroup) {
        // Each call uses up one rotation step; with an empty pool the container is left as it was.
        NativeADDataRef data = getRef();
        if (null != data){
            final NativeAdView adContainer = new NativeAdView(viewGroup.getContext());
            adContainer.setNativeInfo(new GdtNativeInfo(data, viewGroup));

            final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewGroup parent = (ViewGroup) adContainer.getParent();
            if (null != parent){
                parent.removeAllViewsInLayout();
            }
            // Clears the container's earlier ad so only the new view is shown; the addView that
            // follows triggers layout.
            viewGroup.removeAllViewsInLayout();
            viewGroup.addView(adContainer, layoutParams);
        }
    }

    @Override
    public void loadSmallAd(@NonNull ViewGroup viewGroup) {
       // Same flow as loadAd, but with the smaller SmallNativeView layout.
       NativeADDataRef data = getRef();
        if (null != data){
            final SmallNativeView adContainer = new SmallNativeView(viewGroup.getContext());
            adContainer.setNativeInfo(new GdtNativeInfo(data, viewGroup));

            final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewGroup parent = (ViewGroup) adContainer.getParent();
            if (null != parent){
                parent.removeAllViewsInLayout();
            }
            viewGroup.removeAllViewsInLayout();
            viewGroup.addView(adContainer, layoutParams);
        }
    }

    @Override
    public NativeInfo loadAdStream(@NonNull ViewGroup parent) {
        // Gives the caller the data to draw itself, without touching views; it still moves the
        // rotation on, and is null when the pool is empty.
        NativeADDataRef data = getRef();
        if (null != data){
            return new GdtNativeInfo(data,parent);
        }
        return null;
    }
}
