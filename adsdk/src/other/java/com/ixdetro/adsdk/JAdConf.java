/*
 * Holds SDK-wide settings in static fields: the debug switch, the download policy and four ad-type
 * configs supplied locally by the host app. It also gives access to server-side configs stored
 * through JSPUtils under one key per ad type. Settings are gathered through the shared Builder and
 * take effect when build runs the constructor, which overwrites the static fields and configures
 * JLog. Server configs are read and written through JSPUtils after checkInit with a Context, and
 * the setters are package-private, so only code in this package stores them.
 */
package com.ixdetro.adsdk;

import android.content.Context;
import android.support.annotation.Nullable;

import com.ixdetro.adsdk.config.JConf;
import com.ixdetro.adsdk.config.JConst;
import com.ixdetro.adsdk.config.JDownloadPolicy;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JSPUtils;

/**
 * SDK相关配置
 */

public class JAdConf implements JConst {
    //调试模式开关
    private static boolean isDebug;
    //下载策略
    private static JDownloadPolicy downloadPolicy;

    /**
     * The Builder handed out by getBuilder; it is never reset, not even after build.
     */
    private static Builder builder;

    //开屏用户配置信息
    private static JConf userSplashConf;
    //信息流用户配置信息
    private static JConf userNativeConf;
    //插屏用户配置信息
    private static JConf userInterstitialConf;
    //推荐墙用户配置信息
    private static JConf userInterRecommendConf;


    public JAdConf(Builder builder) {
        isDebug = builder.isDebug;
        downloadPolicy = builder.downloadPolicy;
        // Logging is switched on only in debug mode, and this runs again on every build.
        JLog.getBuilder().setTag("JAdSdk").setLogSwitch(isDebug).create();

        userSplashConf = builder.splashConf;
        userNativeConf = builder.nativeConf;
        userInterstitialConf = builder.interstitialConf;
        userInterRecommendConf = builder.interRecommendConf;
    }

    @Nullable
    public static JConf getUserSplashConf() {
        return userSplashConf;
    }

    @Nullable
    public static JConf getUserNativeConf() {
        return userNativeConf;
    }

    @Nullable
    public static JConf getUserInterstitialConf() {
        return userInterstitialConf;
    }

    @Nullable
    public static JConf getUserInterRecommendConf() {
        return userInterRecommendConf;
    }

    @Nullable
    public static JConf getServerSplashConf(Context context) {
        JSPUtils.checkInit(context);
        // Getter and setter for each ad type must use the same key; the interstitial, for example,
        // uses key_config_stital on both sides.
        return JSPUtils.getObject("key_config_splash", JConf.class);
    }

    @Nullable
    public static JConf getServerNativeConf(Context context) {
        JSPUtils.checkInit(context);
        return JSPUtils.getObject("key_config_native", JConf.class);
    }

    @Nullable
    public static JConf getServerInterstitialConf(Context context) {
        JSPUtils.checkInit(context);
        return JSPUtils.getObject("key_config_stital", JConf.class);
    }

    @Nullable
    public static JConf getServerInterRecommendConf(Context context) {
        JSPUtils.checkInit(context);
        return JSPUtils.getObject("key_config_rcmd", JConf.class);
    }

    static void setServerSplashConf(Context context, JConf conf) {
        JSPUtils.checkInit(context);
        JSPUtils.setObject("key_config_splash", conf);
    }

    static void setServerNativeConf(Context context, JConf conf) {
        JSPUtils.checkInit(context);
        JSPUtils.setObject("key_config_native", conf);
    }

    static void setServerInterstitialConf(Context context, JConf conf) {
        JSPUtils.checkInit(context);
        JSPUtils.setObject("key_config_stital", conf);
    }

    static void setServerInterRecommendConf(Context context, JConf conf) {
        JSPUtils.checkInit(context);
        JSPUtils.setObject("key_config_rcmd", conf);
    }

    public static boolean isIsDebug() {
        return isDebug;
    }

    public static JDownloadPolicy getDownloadPolicy() {
        return downloadPolicy;
    }

    /**
    * 构造者模式: 创建一个JAdConf.Builder对象
    *
    * @return JAdConf.Builder
    */
    public static Builder getBuilder() {
        // Creates one shared Builder lazily and returns it on every call, so settings made through
        // earlier getBuilder calls carry into later builds unless overwritten.
        if (builder == null) {
            builder = new Builder();
        }
        return builder;
    }

    public static class Builder {
        //是否开启调试模式
        private boolean isDebug;
        //下载策略
        private JDownloadPolicy downloadPolicy = JDownloadPolicy.POLICY_DEFAULT;

        //开屏广告配置
        private JConf splashConf;

        //信息流广告配置
        private JConf nativeConf;

        //插屏广告配置
        private JConf interstitialConf;

        //推荐墙广告配置
        private JConf interRecommendConf;


        /**
        * 使用本地的开屏广告加载策略
        *
        * @param conf 开屏广告配置
        * @return JAdConf.Builder
        */
        public Builder useLocalSplashConfig(JConf conf) {
            this.splashConf = conf;
            return this;
        }

        /**
        * 使用本地的信息流广告加载策略
        *
        * @param conf 信息流广告配置
        * @return JAdConf.Builder
        */
        public Builder useLocalNativeConf(JConf conf) {
            this.nativeConf = conf;
            return this;
        }

        /**
        * 使用本地的插屏广告加载策略
        *
        * @param conf 插屏广告配置
        * @return JAdConf.Builder
        */
        public Builder useLocalInterstitialConf(JConf conf) {
            this.interstitialConf = conf;
            return this;
        }

        /**
        * 使用本地的推荐墙广告加载策略
        *
        * @param conf 推荐墙广告配置
        * @return JAdConf.Builder.
        */
        public Builder useLocalInterRecommendConf(JConf conf) {
            this.interRecommendConf = conf;
            return this;
        }

        /**
        * 设置是否为调试模式
        *
        * @param isDebug true 为调试模式
        * @return JAdConf.Builder
        */
        public Builder setDebugMode(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        /**
        * 设置下载策略
        *
        * @param downloadPolicy 下载策略
        * @return JAdConf.Builder
        */
        public Builder setDownloadPolicy(JDownloadPolicy downloadPolicy) {
            this.downloadPolicy = downloadPolicy;
            return this;
        }

        /**
        * 构造者模式: 创建一个JAdConf对象
        *
        * @return JAdConf
        */
        public JAdConf build() {
            // Creates a new JAdConf whose constructor copies these fields into the static
            // settings; the builder itself is not cleared.
            return new JAdConf(this);
        }
    }

}
