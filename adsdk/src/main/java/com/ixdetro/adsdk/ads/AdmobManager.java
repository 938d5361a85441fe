/*
 * Keeps one shared instance that builds Admob interstitial and rewarded-video generators from the
 * configured interstitial order, then forwards load and show calls to whichever generator exists.
 * init reads the order from JAdConf while the static list is empty and creates each generator at
 * most once. Load calls made before init, or when the order names neither platform, report
 * not-ready to a non-null listener. Show calls in that case do nothing.
 */
package com.ixdetro.adsdk.ads;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.ads.intersitital.AdmobInterGenerator;
import com.ixdetro.adsdk.ads.intersitital.AdmobRewardGenerator;
import com.ixdetro.adsdk.ads.listener.OnInterstitialListener;
import com.ixdetro.adsdk.ads.listener.OnRewardListener;
import com.ixdetro.adsdk.utils.JLog;

import java.util.ArrayList;
import java.util.List;

/**
 * googleAdmob广告管理
 */
public class AdmobManager {
    /**
     * Created eagerly, so every caller of get shares the same two generator fields.
     */
    private static AdmobManager mInstance = new AdmobManager();
    public static AdmobManager get(){
        return mInstance;
    }

    private AdmobRewardGenerator rewardGenerator;
    private AdmobInterGenerator interGenerator;
    /**
     * Static and replaced by the configured list only while it is empty, so once it holds entries
     * later configuration changes are not read again.
     */
    private static List<String> enableSort = new ArrayList<>();

    /**
     * synchronized so two concurrent calls cannot build two generators of one kind, and a repeated
     * call only skips the existing ones. Entries other than "admob" and "admob_video" are ignored:
     * for ["gdt","admob"] only the interstitial generator is built.
     */
    public synchronized void init(Context context) {
        if (enableSort.isEmpty()) {
            enableSort = JAdConf.get().getInterSort();
        }
        for (String platform : enableSort) {
            JLog.i(platform);
            if (TextUtils.equals(platform , "admob")){
                if (interGenerator == null){
                    interGenerator = new AdmobInterGenerator(context);
                    interGenerator.init();
                }
            }else if (TextUtils.equals(platform , "admob_video")){
                if (rewardGenerator == null){
                    rewardGenerator = new AdmobRewardGenerator(context);
                    rewardGenerator.init();
                }
            }
        }
    }

    /**
     * 预加载插屏广告
     */
    public void loadInterAd(OnInterstitialListener listener){
        // With no generator the listener is told onAdNotReady at once, so a caller waiting for a
        // load result is not left hanging.
        if (interGenerator != null){
            interGenerator.loadInterAd(listener);
        } else {
            if (listener != null){
                listener.onAdNotReady();
            }
        }
    }

    /**
     * 展示插屏广告
     */
    public void showInterAd(boolean ignoreIntervalTime){
        // A silent no-op when init built no interstitial generator; ignoreIntervalTime is passed
        // through unchanged.
        if (interGenerator != null){
            interGenerator.showInterAd(ignoreIntervalTime);
        }
    }

    /**
     * 预加载激励视频广告
     */
    public void loadRewardVideo(OnRewardListener listener){
        // Same fallback as loadInterAd: without a rewarded generator a non-null listener gets
        // onRewardVideoNotReady immediately.
        if (rewardGenerator != null){
            rewardGenerator.loadRewardVideo(listener);
        } else {
            if (listener != null){
                listener.onRewardVideoNotReady();
            }
        }
    }

    /**
     * 展示激励视频广告
     */
    public void showRewardVideo(){
        // Does nothing when no rewarded generator exists.
        if (rewardGenerator != null){
            rewardGenerator.showRewardVideo();
        }
    }
}
