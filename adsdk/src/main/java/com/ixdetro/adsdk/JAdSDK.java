/*
 * Process-wide entry point. The app sets debug mode, download policy and an image loader through
 * chained setters, then calls build, and afterwards reaches each feature handler through accessors
 * that return their singletons. JAdConf reads the stored settings through the protected getters.
 */
package com.ixdetro.adsdk;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.ixdetro.adsdk.ads.config.JDownloadPolicy;
import com.ixdetro.adsdk.loader.ILoaderProxy;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JSPUtils;
import com.ixdetro.adsdk.utils.JUtils;

public class JAdSDK {
    private static JAdSDK instance = new JAdSDK();
    /**
     * Debug开关
     */
    private boolean isDebug = true;

    private JDownloadPolicy downloadPolicy = JDownloadPolicy.POLICY_DEFAULT;

    /**
     * 第三方图片加载框架
     */
    private ILoaderProxy imageLoader;

    private JAdSDK() {
    }

    public static JAdSDK get() {
        return instance;
    }

    protected boolean isDebug() {
        return isDebug;
    }

    protected JDownloadPolicy getDownloadPolicy() {
        return downloadPolicy;
    }


    /**
     * A null policy is ignored and the current one is kept.
     */
    public JAdSDK setDownloadPolicy(JDownloadPolicy downloadPolicy) {
        if (downloadPolicy != null) {
            this.downloadPolicy = downloadPolicy;
        }
        return this;
    }

    protected ILoaderProxy getImageLoader() {
        return imageLoader;
    }

    public JAdSDK setDebugMode(boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

    public JAdSDK setLoader(@NonNull ILoaderProxy imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * JLog and JUtils are set up first. The rate-dialog counter is reset on every build.
     * IllegalStateException is thrown if setLoader was skipped, and that check comes after the
     * reset. Only then does the config load start, with no listener.
     */
    public void build(Application application) {
        Context context = application.getApplicationContext();
        JLog.init(isDebug, "logger");
        JUtils.init(context);

        //每次启动默认重置一次评分弹窗显示次数
        JSPUtils.getInstance().put("sp_key_rate_times", 0);

        if (imageLoader == null) {
            throw new IllegalStateException("please setLoader first");
        }

        JAdConf.get().setUpAfterLoadServerInfo(null);
    }

    @NonNull
    public RcmdHandler rcmdHandler() {
        return RcmdHandler.getsInstance();
    }

    @NonNull
    public InterHandler interHandler() {
        return InterHandler.getInstance();
    }

    @NonNull
    public SplashHandler splashHandler() {
        return SplashHandler.getInstance();
    }

    @NonNull
    public NativeHandler nativeHandler() {
        return NativeHandler.getInstance();
    }

    @NonNull
    public JAppHandler appHandler() {
        return JAppHandler.getInstance();
    }
}
