/*
 * Keeps one ad generator per native source and serves the first ready ad in the configured
 * priority order. init reads the source order from JAdConf and creates a generator for each of
 * "nova", "gdt" and "gdt_express", starting each one as it is made. loadNative(Context) walks that
 * order and wraps the first available ad in a JStream. The ViewGroup methods place that stream, or
 * an express view, into the caller's container. The order list is static, while the generators are
 * instance fields of the singleton.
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
import com.ixdetro.adsdk.ads.stream.NativeGdtExpressGenerator;
import com.ixdetro.adsdk.ads.stream.NativeGdtGenerator;
import com.ixdetro.adsdk.ads.stream.NativeNovaGenerator;
import com.ixdetro.adsdk.ui.NativeAdView;
import com.ixdetro.adsdk.ui.SmallNativeView;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;

/**
 * native广告管理类
 */

public class NativeManager {
    private static NativeManager mInstance = new NativeManager();
    public static NativeManager get(){
        return mInstance;
    }

    /**
     * Empty until init has run. An empty list is the only sign that init is still needed, so a
     * config that yields no sources makes every loadNative call run init again.
     */
    private static List<String> enableSort = new ArrayList<>();
    private NativeGdtGenerator mGdtGenerator;
    private NativeNovaGenerator mNovaGenerator;
    private NativeGdtExpressGenerator mExpressGenerator;

    public void init(Context context){

        // Config is read only while the list is empty. Once the list is set, later calls only
        // create generators that are still null.
        if (enableSort.isEmpty()) {
            enableSort = JAdConf.get().getNativeSort();
        }

        for (String p : enableSort){
            if (TextUtils.equals(p, "nova")){

                // The null checks stop repeated init calls from replacing a generator that is
                // already loading.
                if (mNovaGenerator == null) {
                    //nova 实例
                    mNovaGenerator = new NativeNovaGenerator(1);
                    mNovaGenerator.loadAd();
                }
            } else if (TextUtils.equals(p, "gdt")){
                if (mGdtGenerator == null) {
                    //gdt 实例
                    mGdtGenerator = new NativeGdtGenerator(context);
                    mGdtGenerator.init();
                }

            } else if (TextUtils.equals(p, "gdt_express")) {
                // The express generator is used only by loadNativeExpress; the loop in loadNative
                // skips "gdt_express".
                if (mExpressGenerator == null) {
                    mExpressGenerator = new NativeGdtExpressGenerator(context);
                    mExpressGenerator.init();
                }
            }
        }
    }

    /**
     * 加载native广告到指定容器
     * @return true 表示展示成功 false其他原因未展示
     */
    public boolean loadNative(@NonNull ViewGroup container){
        Context context = container.getContext();
        JStream stream = loadNative(context);
        if (stream != null) {
            NativeAdView nativeAdView = new NativeAdView(context);
            nativeAdView.setStream(stream);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(  ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup parent = (ViewGroup) nativeAdView.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }

            // Clearing the container first leaves exactly one ad view in it.
            // removeAllViewsInLayout does not request a layout itself, and the addView that
            // follows does.
            container.removeAllViewsInLayout();
            container.addView(nativeAdView, params);
            return true;
        } else {
            return false;
        }
    }

    public boolean loadNativeExpress(@NonNull ViewGroup container, int width, int height) {
        // Returns false without trying when "gdt_express" was absent at init, or when init has not
        // run yet, because this method never calls init itself.
        if (mExpressGenerator == null) {
            return false;
        }
        NativeExpressADView nativeAD = mExpressGenerator.getNativeAd();

        if (nativeAD != null) {
            // The width and height are passed to the SDK's ADSize unchanged, before the view is
            // attached and rendered.
            nativeAD.setAdSize(new ADSize(width, height));

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(  ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // If the view from the generator is still attached elsewhere, its parent is cleared
            // first, because addView rejects a child that already has a parent.
            ViewGroup parent = (ViewGroup) nativeAD.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }

            container.removeAllViewsInLayout();
            container.addView(nativeAD, params);

            // render is called only once the view sits in the container.
            nativeAD.render();
            return true;
        } else {
            return false;
        }
    }

    /**加载片状native广告到指定容器*/
    public boolean loadSmallNative(@NonNull ViewGroup container){
        Context context = container.getContext();
        JStream stream = loadNative(context);
        if (stream != null) {
            // Same flow as loadNative(ViewGroup), but the stream is shown in a SmallNativeView.
            SmallNativeView nativeAdView = new SmallNativeView(context);
            nativeAdView.setStream(stream);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(  ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup parent = (ViewGroup) nativeAdView.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }

            container.removeAllViewsInLayout();
            container.addView(nativeAdView, params);
            return true;
        } else {
            return false;
        }

    }

    /**加载native广告流，用于进行自定义UI界面加载*/
    public JStream loadNative(Context context){
        // Lazy setup: the first call with an empty list loads the order and creates the
        // generators.
        if (enableSort.isEmpty()) {
            //还未初始化自己,初始化
            init(context);
        }
        // The first match in priority order wins. With order [gdt, nova] and only a nova ad ready,
        // the gdt generator returns null and a StreamNovaNative is returned.
        for (String p : enableSort){
            if (TextUtils.equals(p, "nova")){
                if (mNovaGenerator != null) {
                    NovaInfo novaAd = mNovaGenerator.getNovaAd();
                    if (novaAd != null) {
                        return new StreamNovaNative(novaAd);
                    }
                }
            } else if (TextUtils.equals(p, "gdt")){
                if (mGdtGenerator != null) {
                    NativeADDataRef nativeAd = mGdtGenerator.getNativeAd();
                    if (nativeAd != null) {
                        return new StreamGDT(nativeAd);
                    }
                }
            }
        }

        // Null when the order is empty, or when no "nova" or "gdt" generator has an ad ready.
        return null;
    }

}
