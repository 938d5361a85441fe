/*
 * Singleton router for feed ads across the GDT, GDT express-template and nova proxies. init walks
 * the config's platform sort list and creates a proxy for each recognized name, skipping GDT
 * entries whose SDK classes are not on the classpath. The big, small and stream loaders walk the
 * same list again and use the first of gdt or nova that reports ready, so list order sets
 * priority. Express ads go only to the GDT express proxy. While the config is disabled, loads do
 * nothing or return null and readiness checks return false.
 */
package com.ixdetro.adsdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixdetro.adsdk.bean.NativeInfo;
import com.ixdetro.adsdk.config.JConf;
import com.ixdetro.adsdk.proxy.INativeProxy;
import com.ixdetro.adsdk.proxyimpl.ProxyGdtNative;
import com.ixdetro.adsdk.proxyimpl.ProxyGdtNativeExpress;
import com.ixdetro.adsdk.proxyimpl.ProxyNovaNative;

/*
    信息流广告
 */
public final class AdNative implements INativeProxy {

    private static AdNative instance = new AdNative();

    // native
    private INativeProxy nativeGdt;// 广点通
    private INativeProxy nativeNova;// 自营

    // native express
    private INativeProxy nativeGdtExpress;

    private JConf jConf;
    private boolean isEnable;

    private AdNative() {

    }

    public static AdNative get() {
        return instance;
    }

    @Override
    public void init(JConf conf) {
        // jConf is kept because the load methods re-read its sort list. Before init, isEnable is
        // false, so those methods return before touching the null jConf.
        jConf = conf;
        this.isEnable = conf.isEnable();
        for (String aSortData : conf.getPlatformSortData()) {
            if (TextUtils.equals(aSortData, "gdt")) { //gdt 大图流
                try {
                    // Class.forName probes for the GDT SDK. If it is absent, the
                    // ClassNotFoundException is caught, nativeGdt stays null and that platform is
                    // skipped.
                    Class.forName("com.qq.e.ads.nativ.NativeAD");
                    nativeGdt = ProxyGdtNative.get();
                    nativeGdt.init(conf);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            }
            if (TextUtils.equals(aSortData, "gdt_express")) { //gdt 模板流
                try {
                    Class.forName("com.qq.e.ads.nativ.NativeExpressAD");
                    nativeGdtExpress = ProxyGdtNativeExpress.get();
                    nativeGdtExpress.init(conf);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (TextUtils.equals(aSortData, "nova")) {
                nativeNova = new ProxyNovaNative();
                nativeNova.init(conf);
            }
        }

    }

    @Override
    public boolean isNativeAdReady() {
        // Express readiness is not counted here; it has its own check below.
        return isEnable && ((nativeGdt != null && nativeGdt.isNativeAdReady()) ||
                (nativeNova != null && nativeNova.isNativeAdReady()));
    }

    @Override
    public boolean isNativeExpressReady() {
        return isEnable && nativeGdtExpress != null && nativeGdtExpress.isNativeExpressReady();
    }

    @Override
    public void loadAd(@NonNull ViewGroup viewGroup) {
        if (!isEnable) return;
        // For example, with sort list [nova, gdt] and both proxies ready, nova is chosen because
        // it comes first and break ends the loop. If neither is ready, nothing is loaded and
        // nothing is reported.
        for (String aSortData : jConf.getPlatformSortData()) {
            if (TextUtils.equals(aSortData, "gdt")) {
                if (nativeGdt != null && nativeGdt.isNativeAdReady()) {
                    nativeGdt.loadAd(viewGroup);
                    break;
                }
            }
            if (TextUtils.equals(aSortData, "nova")) {
                if (nativeNova != null && nativeNova.isNativeAdReady()) {
                    nativeNova.loadAd(viewGroup);
                    break;
                }
            }
        }

    }

    @Override
    public void loadSmallAd(@NonNull ViewGroup viewGroup) {
        if (!isEnable) return;
        for (String aSortData : jConf.getPlatformSortData()) {
            if (TextUtils.equals(aSortData, "gdt")) {
                if (nativeGdt != null && nativeGdt.isNativeAdReady()) {
                    nativeGdt.loadSmallAd(viewGroup);
                    break;
                }
            }
            if (TextUtils.equals(aSortData, "nova")) {
                if (nativeNova != null && nativeNova.isNativeAdReady()) {
                    nativeNova.loadSmallAd(viewGroup);
                    break;
                }
            }
        }
    }

    @Override
    public void loadExpress(@NonNull ViewGroup viewGroup, int width, int height) {
        if (!isEnable) return;
        // Unlike the other loaders, this does not check readiness first. A missing express proxy
        // makes the call a no-op.
        if (nativeGdtExpress != null)
            nativeGdtExpress.loadExpress(viewGroup, width, height);
    }

    @Nullable
    @Override
    public NativeInfo loadAdStream(@NonNull ViewGroup viewGroup) {
        if (!isEnable) return null;
        // Uses the same ordering as loadAd but returns the chosen proxy's NativeInfo. It returns
        // null when the config is disabled or no listed proxy is ready.
        for (String aSortData : jConf.getPlatformSortData()) {
            if (TextUtils.equals(aSortData, "gdt")) {
                if (nativeGdt != null && nativeGdt.isNativeAdReady()) {
                    return nativeGdt.loadAdStream(viewGroup);
                }
            }
            if (TextUtils.equals(aSortData, "nova")) {
                if (nativeNova != null && nativeNova.isNativeAdReady()) {
                    return nativeNova.loadAdStream(viewGroup);
                }
            }
        }
        return null;
    }
}
