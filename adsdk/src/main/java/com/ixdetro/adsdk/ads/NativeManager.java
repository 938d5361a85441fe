/*
 * Shared singleton that sets up native ad sources in the configured native order and hands out ads
 * by walking that order, returning the first source that has something available. The sources are
 * self-run "nova" ads, GDT native data and GDT template-rendered views. init builds each source at
 * most once. loadNative and the readiness checks also build a missing source lazily, but a source
 * built that way cannot serve until a later call. loadNative(ViewGroup) and loadSmallNative wrap
 * the data in a NativeAdView or SmallNativeView inside the caller's container, while
 * loadNativeExpress places a rendered GDT view directly. Only "nova" and "gdt" feed
 * loadNative(Context); "gdt_express" is used only by the express methods.
 */
package com.ixdetro.adsdk.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.ads.bean.JStream;
import com.ixdetro.adsdk.ads.bean.NovaInfo;
import com.ixdetro.adsdk.ads.bean.StreamGDT;
import com.ixdetro.adsdk.ads.bean.StreamNovaNative;
import com.ixdetro.adsdk.ads.config.JAdStyle;
import com.ixdetro.adsdk.ads.stream.NativeGdtExpressGenerator;
import com.ixdetro.adsdk.ads.stream.NativeGdtGenerator;
import com.ixdetro.adsdk.ui.NativeAdView;
import com.ixdetro.adsdk.ui.SmallNativeView;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JUtils;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生广告管理类
 */
public class NativeManager {
    private static final String tag = "logger_ad_native";

    private static NativeManager mInstance = new NativeManager();
    public static NativeManager get(){
        return mInstance;
    }

    /**
     * Static order shared by every method here; it is filled from JAdConf only while empty and is
     * read without the lock by loadNative and the readiness checks.
     */
    private static List<String> enableSort = new ArrayList<>();
    //gdt原生广告
    private NativeGdtGenerator mGdtGenerator;
    //自营广告
    private NovaManager mNovaGenerator;
    //gdt模板渲染原生广告
    private NativeGdtExpressGenerator mExpressGenerator;

    /**
     * synchronized so two concurrent calls cannot build a source twice; entries other than "nova",
     * "gdt" and "gdt_express" are ignored.
     */
    public synchronized void init(Context context) {
        if (enableSort.isEmpty()) {
            enableSort = JAdConf.get().getNativeSort();
        }
        for (String platform : enableSort) {
            if (TextUtils.equals(platform , "nova")){
                initNova();
            }else if (TextUtils.equals(platform , "gdt")){
                initGdt(context);
            }else if (TextUtils.equals(platform , "gdt_express")){
                initGdtExpress(context);
            }
        }
    }

    /**
     * Builds the stream-style nova manager and starts its network request immediately. Its ads
     * become available only after the asynchronous response has been parsed, so getNovaAd right
     * after this returns null.
     */
    private void initNova(){
        if (mNovaGenerator == null){
            mNovaGenerator = new NovaManager(JAdStyle.POS_STREAM);
            mNovaGenerator.loadAd();
        }
    }

    /**
     * Needs both the GDT app key and the stream position key. If either is empty no generator is
     * built and every later loadNative or isNativeAdReady call retries this method; for example,
     * an empty posId keeps mGdtGenerator null indefinitely.
     */
    private void initGdt(Context context){
        String appId = JAdConf.get().getAppKey("gdt");
        String posId = JAdConf.get().getSubKey(JAdStyle.POS_STREAM, "gdt");
        JLog.i(tag,"init native gdt--->"+"appKey" + appId + "subKey:"+posId);
        if (mGdtGenerator == null && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(posId)){
            mGdtGenerator = new NativeGdtGenerator(context,appId,posId);
            mGdtGenerator.initData();
        }
    }

    /**
     * Shares the GDT app key with initGdt but uses the express position key, so the two GDT
     * sources can be enabled independently.
     */
    private void initGdtExpress(Context context){
        String appId = JAdConf.get().getAppKey("gdt");
        String posId = JAdConf.get().getSubKey(JAdStyle.POS_EXPRESS, "gdt");
        JLog.i(tag,"init native gdtExpress--->"+"appKey" + appId + "subKey:"+posId);
        if (mExpressGenerator == null && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(posId)){
            mExpressGenerator = new NativeGdtExpressGenerator(context,appId,posId);
            mExpressGenerator.initData();
        }
    }

    /**
     * 加载一个原生广告到container内
     * @param container 原生广告容器
     * @return true:加载成功，false:加载失败
     */
    public boolean loadNative(@NonNull ViewGroup container){
        // Fresh params on each call: full container width, height sized to the ad content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Context context = container.getContext();
        // The choice of platform is delegated to loadNative(Context), which follows the configured
        // order.
        JStream stream = loadNative(context);
        if (stream == null){
            JLog.w(tag,"get native null");
            return false;
        }
        NativeAdView nativeAdView = new NativeAdView(context);
        nativeAdView.setStream(stream);

        // A View can have only one parent, so any former parent is fully cleared before the view
        // is added below.
        ViewGroup parent = (ViewGroup) nativeAdView.getParent();
        if (parent != null){
            parent.removeAllViews();
        }
        // The container is emptied so it ends up holding only this one ad view.
        container.removeAllViews();
        container.addView(nativeAdView, params);
        JLog.w(tag,"get native success");
        return true;
    }

    /**
     * 按给定尺寸加载一个原生广告模板到container内
     * @param container 原生广告容器
     * @return true:加载成功，false:加载失败
     */
    public boolean loadNativeExpress(@NonNull ViewGroup container, int width, int height){
        // Mutates the container's own layout params object, so it must already have params.
        // Because this happens before the null checks, the container is resized even when the
        // method returns false. The same object is then passed to addView for the ad view.
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.width = width;
        params.height = height;
        if (mExpressGenerator == null) {
            JLog.w(tag,"get native express null");
            return false;
        }
        NativeExpressADView gdtNative = mExpressGenerator.getNativeAd();
        if (gdtNative == null){
            return false;
        }
        // Rendering is started before the view is attached.
        gdtNative.render();

        // The GDT view can still sit in the container of an earlier call. Clearing that parent
        // lets addView succeed, because adding a child that already has a parent throws
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) gdtNative.getParent();
        if (parent != null){
            parent.removeAllViews();
        }
        container.removeAllViews();
        container.addView(gdtNative, params);
        JLog.w(tag,"get native express success");
        return true;
    }

    /**
     * 加载一个原生广告到container内
     * @param container 原生广告容器
     * @return true:加载成功，false:加载失败
     */
    public boolean loadSmallNative(@NonNull ViewGroup container){
        // Same flow as loadNative(ViewGroup), but it wraps the data in the smaller SmallNativeView
        // layout.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Context context = container.getContext();
        JStream stream = loadNative(context);
        if (stream == null){
            JLog.w(tag,"get native small null");
            return false;
        }
        SmallNativeView nativeAdView = new SmallNativeView(context);
        nativeAdView.setStream(stream);

        ViewGroup parent = (ViewGroup) nativeAdView.getParent();
        if (parent != null){
            parent.removeAllViews();
        }
        container.removeAllViews();
        container.addView(nativeAdView, params);
        JLog.w(tag,"get native small success");
        return true;
    }

    /**
     * 获取一个原生数据到自定义容器中
     * @return JStream null没获取到广告
     */
    public JStream loadNative(Context context){
        // The first "nova" or "gdt" entry that yields an ad wins. For example, with ["gdt","nova"]
        // and an empty GDT generator, it falls through to the nova ad. A missing source is only
        // initialised here and is skipped for this call. Returns null when no source has an ad.
        for (String platform : enableSort) {
            if (TextUtils.equals(platform , "nova")){
                if (mNovaGenerator != null){
                    NovaInfo nativeAd = mNovaGenerator.getNovaAd();
                    if (nativeAd != null){
                        return new StreamNovaNative(nativeAd);
                    }
                } else {
                    initNova();
                }
            }else if (TextUtils.equals(platform , "gdt")){
                if (mGdtGenerator != null){
                    NativeADDataRef nativeAd = mGdtGenerator.getNativeAd();
                    if (nativeAd != null){
                        return new StreamGDT(nativeAd);
                    }
                }else {
                    initGdt(context);
                }
            }
        }
        return null;
    }

    /**
     * 原生广告是否已经加载，用作是否可以调用的判定
     * @return true:已加载，false:未加载
     */
    public boolean isNativeAdReady(){
        // Unlike loadNative, the "gdt" branch returns its result at once, so sources later in the
        // order are not consulted. With ["gdt","nova"] and an empty GDT generator this returns
        // false even if nova holds an ad. The nova check calls getNovaAd, which also drops used-up
        // ads.
        for (String platform : enableSort) {
            if (TextUtils.equals(platform , "nova")){
                if (mNovaGenerator != null){
                    NovaInfo nativeAd = mNovaGenerator.getNovaAd();
                    if (nativeAd != null){
                        return true;
                    }
                }else {
                    initNova();
                }
            }else if (TextUtils.equals(platform , "gdt")){
                if (mGdtGenerator != null){
                    return !mGdtGenerator.isEmpty();
                }else {
                    initGdt(JUtils.getApp());
                }
            }
        }
        return false;
    }

    /**
     * 原生广告模板是否已经加载，用作是否可以调用的判定
     * @return true:已加载，false:未加载
     */
    public boolean isNativeExpressReady(){
        // Looks only at "gdt_express" entries, so it is always false when the order lacks that
        // entry. A missing generator is built here with the application context but still reports
        // false on this call.
        for (String platform : enableSort) {
            if (TextUtils.equals(platform , "gdt_express")){
                if (mExpressGenerator != null){
                    return !mExpressGenerator.isEmpty();
                }else {
                    initGdtExpress(JUtils.getApp());
                }
            }
        }
        return false;
    }

}
