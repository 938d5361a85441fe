/*
 * Singleton that shows a splash ad by trying the configured platforms one after another until one
 * works. init builds, once, a master queue of the "gdt" and "nova" entries from the splash order
 * that have both an app key and a splash position key, creating one generator per platform. Each
 * loadSplash copies that queue into a working queue and polls it, starting the chosen generator on
 * the main thread. HandOnListener forwards every generator event to the caller and polls the next
 * platform on failure. The caller therefore gets onAllAdFailed once the working queue is empty.
 */
package com.ixdetro.adsdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.ads.config.JAdStyle;
import com.ixdetro.adsdk.ads.listener.OnSplashListener;
import com.ixdetro.adsdk.ads.splash.SplashGdtGenerator;
import com.ixdetro.adsdk.ads.splash.SplashNovaGenerator;
import com.ixdetro.adsdk.utils.JLog;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 开屏广告管理类
 */
public class SplashManager {
    private static final String tag = "logger_ad_splash";

    private static SplashManager mInstance = new SplashManager();
    public static SplashManager get(){
        return mInstance;
    }

    @Nullable
    private SplashNovaGenerator splashNovaGenerator;
    @Nullable
    private SplashGdtGenerator splashGdtGenerator;
    /**
     * Working queue consumed by poll during one load; refilled at the start of every loadSplash
     * and shared by every call and its failure chain.
     */
    private ConcurrentLinkedQueue<String> enableSplashSort = new ConcurrentLinkedQueue<>();
    /**
     * Master order built by init and never polled. Example: the order ["nova","gdt","x"] with
     * empty GDT keys yields ["nova"], because unknown names and platforms without keys are
     * dropped.
     */
    private ConcurrentLinkedQueue<String> enableSplashSortCopy = new ConcurrentLinkedQueue<>();

    /**
     * synchronized, and it does nothing once the master queue has entries, so only the first
     * successful build counts.
     */
    public synchronized void init() {
        if (enableSplashSortCopy.isEmpty()) {
            for (String platform : JAdConf.get().getSplashSort()) {
                String appId = JAdConf.get().getAppKey(platform);
                String posId = JAdConf.get().getSubKey(JAdStyle.POS_SPLASH, platform);
                if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(posId)){
                    if (TextUtils.equals(platform , "gdt")){
                        if (splashGdtGenerator == null){
                            splashGdtGenerator = new SplashGdtGenerator();
                        }
                        enableSplashSortCopy.offer(platform);
                        JLog.i(tag,"splash init add sort :"+platform);
                    }else if (TextUtils.equals(platform , "nova")){
                        if (splashNovaGenerator == null){
                            splashNovaGenerator = new SplashNovaGenerator();
                        }
                        enableSplashSortCopy.offer(platform);
                        JLog.i(tag,"splash init add sort :"+platform);
                    }
                }
            }
        }
    }

    public boolean isEnable() {
        // True when init kept at least one platform; it says nothing about how far the current
        // load has progressed.
        return enableSplashSortCopy.peek() != null;
    }

    /**
     * 外部调用，拉取开屏广告
     */
    public void loadSplash(@NonNull final Activity activity, @NonNull final ViewGroup container,
                           @Nullable final OnSplashListener onSplashListener) {
        // Resetting from the master copy makes each load start again from the first configured
        // platform.
        enableSplashSort.clear();
        enableSplashSort.addAll(enableSplashSortCopy);
        JLog.i(tag,"start to load splash");
        loadAdIfAble(activity, container, onSplashListener);
    }

    /**
     * 内部调用，遍历渠道
     */
    public void loadAdIfAble(@NonNull final Activity activity, @NonNull final ViewGroup container,
                             @Nullable final OnSplashListener onSplashListener) {
        // poll returns null on an empty queue, and TextUtils.isEmpty treats null as empty, which
        // ends the chain.
        final String platform = enableSplashSort.poll();
        if (TextUtils.isEmpty(platform) ){
            //全部拉取无效后回调
            JLog.i(tag,"splash end to load ,no more platform");
            if (onSplashListener != null){
                onSplashListener.onAllAdFailed();
            }
        }else {
            // Generators are started on the main thread. A platform whose generator is missing is
            // skipped by recursing to the next one, and a platform that fails hands on to the next.
            final OnSplashListener handOnListener = new HandOnListener(activity, container, onSplashListener);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.equals(platform , "gdt") && splashGdtGenerator != null) {
                        //gdt
                        JLog.i(tag,"splash start to load ,current:"+platform);
                        splashGdtGenerator.loadSplash(activity,container,handOnListener);
                    } else if (TextUtils.equals(platform , "nova") && splashNovaGenerator != null) {
                        //nova
                        JLog.i(tag,"splash start to load ,current:"+platform);
                        splashNovaGenerator.loadSplash(activity,container,handOnListener);
                    }else {
                        // The caller's own listener is passed on, so skipped platforms do not
                        // stack extra wrappers.
                        loadAdIfAble(activity,container,onSplashListener);
                    }
                }
            });
        }
    }

    /**
     * Passes every event on to the caller's listener; after onAdFailed it loads the next platform,
     * which ends in onAllAdFailed when none is left.
     */
    private class HandOnListener implements OnSplashListener {
        /**
         * Kept so a failure can restart loadAdIfAble with the same activity, container and caller
         * listener.
         */
        private final Activity activity;
        private final ViewGroup container;
        @Nullable
        private final OnSplashListener listener;

        HandOnListener(Activity activity, ViewGroup container, @Nullable OnSplashListener listener) {
            this.activity = activity;
            this.container = container;
            this.listener = listener;
        }

        @Override
        public void onAdWillLoad(String platform) {
            if (listener != null) listener.onAdWillLoad(platform);
        }

        @Override
        public void onAdDisplay(String platform) {
            if (listener != null) listener.onAdDisplay(platform);
        }

        @Override
        public void onAdClicked(String platform) {
            if (listener != null) listener.onAdClicked(platform);
        }

        @Override
        public void onAdTick(String platform, long tick) {
            if (listener != null) listener.onAdTick(platform, tick);
        }

        @Override
        public void onAdFailed(String platform, int error, String errorDesc) {
            JLog.w(tag, platform + " failed:" + error + "," + errorDesc + ", load the next platform");
            // The caller hears about each platform's failure before the next platform is tried.
            if (listener != null) listener.onAdFailed(platform, error, errorDesc);
            // Passes the caller's listener, not this wrapper, so each attempt gets exactly one
            // fresh wrapper. The next platform still starts on the main thread through the post in
            // loadAdIfAble, whatever thread reported the failure.
            loadAdIfAble(activity, container, listener);
        }

        @Override
        public void onAdClosed(String platform) {
            if (listener != null) listener.onAdClosed(platform);
        }

        @Override
        public void onAllAdFailed() {
            // This wrapper only forwards the call; when the queue runs out, loadAdIfAble reports
            // to the caller's listener directly.
            if (listener != null) listener.onAllAdFailed();
        }
    }
}
