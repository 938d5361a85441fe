/*
 * Singleton entry point for the host app. Each ad method forwards to the matching singleton
 * (AdInterRecommend, AdInterstitial, AdNative or AdSplash) without extra logic. initialize must
 * run first: it sets up JSPUtils and JUtils with the application context, installs the image
 * loader, then has SdkInit load config and finish setup. getConfig exposes SdkInit's server
 * key-value map, which both the interstitial interval check and the rating dialog read.
 */
package com.ixdetro.adsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixdetro.adsdk.bean.NativeInfo;
import com.ixdetro.adsdk.listener.OnInterRecommendListener;
import com.ixdetro.adsdk.listener.OnInterstitialListener;
import com.ixdetro.adsdk.listener.OnSplashListener;
import com.ixdetro.adsdk.loader.ILoaderProxy;
import com.ixdetro.adsdk.loader.ImageHelper;
import com.ixdetro.adsdk.rate.AppRate;
import com.ixdetro.adsdk.rate.OnRateListener;
import com.ixdetro.adsdk.update.OnButtonClickListener;
import com.ixdetro.adsdk.update.UpdateUtils;
import com.ixdetro.adsdk.utils.JSPUtils;
import com.ixdetro.adsdk.utils.JUtils;

import java.util.HashMap;

public class JAdSDK {

    private static JAdSDK instance = new JAdSDK();
    /*使用单例模式，全局唯一的SDK实例*/
    private JAdSDK() {
    }

    public static JAdSDK get() {
        return instance;
    }

    /**
    * 加载推荐墙广告
    *
    * @param activity            FragmentActivity
    * @param interRecommendListener OnInterRecommendListener
    * @see OnInterRecommendListener
    */
    public void loadInterRecommend(@NonNull final FragmentActivity activity, @Nullable final OnInterRecommendListener interRecommendListener) {
        AdInterRecommend.get().loadInterRecommend(activity, interRecommendListener);
    }

    /**
    * 展示插屏广告
    *
    * @param interstitialListener 插屏广告监听接口
    * @see OnInterstitialListener
    */
    public void showInterstitial(@Nullable OnInterstitialListener interstitialListener) {
        AdInterstitial.get().showInterstitial(interstitialListener);
    }

    /**
     * isForce set to true skips the minimum-interval check and does not update the stored
     * last-show time.
     */
    public void showInterstitial(@Nullable OnInterstitialListener interstitialListener, boolean isForce) {
        AdInterstitial.get().showInterstitial(interstitialListener, isForce);
    }

    /**
     * 当前信息流广告是否准备就绪
     */
    public boolean isNativeAdReady() {
        return AdNative.get().isNativeAdReady();
    }

    /**
     * 当前模板流广告是否准备就绪
     */
    public boolean isNativeExpressReady() {
        return AdNative.get().isNativeExpressReady();
    }

    /**
     * 加载信息流广告样式 大
     *
     * @param viewGroup viewGroup
     */
    public void loadAd(@NonNull ViewGroup viewGroup) {
        AdNative.get().loadAd(viewGroup);
    }

    public void loadSmallAd(@NonNull ViewGroup viewGroup) {
        AdNative.get().loadSmallAd(viewGroup);
    }

    @Nullable
    public NativeInfo loadAdStream(@NonNull ViewGroup viewGroup) {
        return AdNative.get().loadAdStream(viewGroup);
    }

    /**
     * 加载模板流广告样式
     *
     * @param viewGroup viewGroup
     */
    public void loadExpress(@NonNull ViewGroup viewGroup, int width, int height) {
        AdNative.get().loadExpress(viewGroup, width, height);
    }

    /**
    * 加载开屏广告
    *
    * 先加载自营开屏，失败后再加载广点通开屏
    * 先加载广点通开屏，失败后再加载自营开屏
    *
    * @param activity 用于加载开屏广告
    * @param adContainer 广告容器
    * @param splashListener 回调
    */
    public void loadSplash(@NonNull Activity activity, @NonNull ViewGroup adContainer, @Nullable OnSplashListener splashListener) {
        AdSplash.get().loadSplash(activity, adContainer, splashListener);
    }


    /**
     * 五星评论处理
     *
     */
    public void handleOnRate(@NonNull Context context, @Nullable OnRateListener onRateListeneer) {
        // Each text falls back to a built-in Chinese default when the server value is missing or
        // empty.
        HashMap<String, String> config = getConfig();
        String rate_ok = config.get("rate_confirm_text_android");
        String rate_cancel = config.get("rate_cancel_text_android");
        String rate_message = config.get("rate_message_android");
        String enable_rate_android = config.get("enable_rate_android");

        if (TextUtils.isEmpty(rate_cancel))
            rate_cancel = "下次再说";
        if (TextUtils.isEmpty(rate_ok))
            rate_ok = "去评价";
        if (TextUtils.isEmpty(rate_message))
            rate_message = "喜欢就去市场好评支持一下吧";
        // Rating is enabled only when the value is exactly the string "true"; null, empty or
        // "TRUE" all disable it.
        boolean isTrue = TextUtils.equals(String.valueOf(true), enable_rate_android);

        // The button listener is empty, so a press triggers nothing here beyond what AppRate
        // itself does.
        AppRate appRate = AppRate.getInstance().setButtonClickListener(new OnButtonClickListener() {
            @Override
            public void onButtonClick(int which) {
            }
        }).setCancelMessage(rate_cancel).setMessage(rate_message)
                .setPlayStoreMessage(rate_ok).setAppPackage(context.getPackageName()).setRateEnable(isTrue);
        // handleAfter runs only when the dialog is not shown. Callers waiting to continue get
        // control at once in that case, but receive no callback from this method when the dialog
        // opens.
        if (appRate.shouldShowDialog(context)) {
            appRate.showDialog(context);
        } else {
            if (onRateListeneer != null) {
                onRateListeneer.handleAfter();
            }
        }
    }

    /**
    * 初始化
    *
    * @param application Application
    * @param loaderProxy 图片加载接口
    */
    public void initialize(Application application, @NonNull ILoaderProxy loaderProxy) {
        Context applicationContext = application.getApplicationContext();
        // JSPUtils is initialized first; interstitial timing and the JAdConf server configs both
        // read and write through it.
        JSPUtils.init(applicationContext);

        JUtils.init(applicationContext);
        //初始化图片加载框架
        ImageHelper.setImageLoader(loaderProxy);

        // The config is loaded before the follow-up setup call, and the two run in this order.
        SdkInit.get().loadConfig();

        SdkInit.get().setUpAfterLoadServerInfo();
    }

    /**
     * 获取服务器配置信息
     */
    @NonNull
    public HashMap<String, String> getConfig() {
        // Marked @NonNull, and callers such as handleOnRate and AdInterstitial read keys from it
        // without a null check.
        return SdkInit.get().getServerInfo();
    }


    /**
     * 检查应用更新
     */
    public void checkUpdate(Context context, boolean isShowNewestToast) {
        UpdateUtils.checkUpdate(context, isShowNewestToast);
    }
}
