/*
 * Singleton native-ad manager holding two separate proxies: a plain native one for
 * loadNativeStream and an express one for loadNativeExpressView. init walks JAdConf's native order
 * and, for each "gdt" or "gdt_express" entry whose GDT SDK class loads, builds and initialises the
 * matching proxy. Unlike the splash and interstitial managers it does not stop at the first match,
 * so both proxies can be set. The load methods never run init themselves: before init they only
 * log a warning, and loadNativeStream returns null.
 */
package com.ixdetro.adsdk.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.ixdetro.adsdk.bean.NativeInfo;
import com.ixdetro.adsdk.config.JAdConf;
import com.ixdetro.adsdk.proxy.INativeExpressProxy;
import com.ixdetro.adsdk.proxy.INativeProxy;
import com.ixdetro.adsdk.proxyimpl.ProxyGdtNative;
import com.ixdetro.adsdk.proxyimpl.ProxyGdtNativeExpress;
import com.ixdetro.adsdk.utils.JLog;

import java.lang.ref.WeakReference;

public final class AdNative implements INativeProxy, INativeExpressProxy {

    private static final String tag = "native";
    private static WeakReference<Context> weakReference;
    private INativeProxy iNativeProxy;
    private INativeExpressProxy iNativeProxy_Express;

    private AdNative() {
    }

    /**
     * Replaces the static weak context on each call; init reads it when it builds either GDT
     * proxy.
     */
    public static AdNative with(Context context) {
        if (weakReference != null)
            weakReference.clear();
        weakReference = new WeakReference<>(context);
        return SingletonPatternHolder.singletonPattern;
    }

    @Override
    public void loadNativeExpressView(FrameLayout flContainer, int width, int height) {

        // Needs a prior init with a "gdt_express" entry; otherwise the container is left
        // untouched.
        if (iNativeProxy_Express != null)
            iNativeProxy_Express.loadNativeExpressView(flContainer, width, height);
        else
            JLog.w(tag, "native express proxy is null");
    }

    @Override
    public NativeInfo loadNativeStream(@NonNull View parentView) {
        if (iNativeProxy != null) {
            return iNativeProxy.loadNativeStream(parentView);
        } else {
            JLog.w(tag, "native proxy is null");
        }
        // Null means no plain native proxy exists, so callers must check the result before using
        // it.
        return null;
    }

    @Override
    public void init() {
        JLog.d(tag, "start native init");
        for (String sortNative : JAdConf.getSortNative()) {
            if (TextUtils.equals("gdt", sortNative)) {
                try {
                    // Probing for the GDT SDK class keeps a missing dependency from crashing; the
                    // error is logged and the loop goes on to later entries.
                    Class.forName("com.qq.e.ads.ADActivity");
                    JLog.d(tag, "加载广点通原生广告platform=" + sortNative);
                    iNativeProxy = ProxyGdtNative.with(weakReference.get());
                    iNativeProxy.init();
                } catch (ClassNotFoundException e) {
                    JLog.e(tag, "原生广告初始化失败，请先依赖广点通 SDK");
                }
            }
            // Checked independently of the "gdt" branch, so a list holding both entries sets up
            // both proxies in a single pass.
            if (TextUtils.equals("gdt_express", sortNative)) {
                try {
                    Class.forName("com.qq.e.ads.ADActivity");
                    JLog.d(tag, "加载广点通原生模板广告platform=" + sortNative);
                    iNativeProxy_Express = ProxyGdtNativeExpress.with(weakReference.get());
                    iNativeProxy_Express.init();
                } catch (ClassNotFoundException e) {
                    JLog.e(tag, "原生广告初始化失败，请先依赖广点通 SDK");
                }
            }
        }
    }

    private static class SingletonPatternHolder {
        private final static AdNative singletonPattern = new AdNative();
    }
}
