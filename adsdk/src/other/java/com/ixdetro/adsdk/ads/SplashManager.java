/*
 * Loads splash ads through a waterfall of platforms in the order JAdConf supplies. The public
 * loadSplash starts at the first entry. The private overload works out the index of the next entry
 * and dispatches to a new generator for that platform. That generator's failure callback calls
 * checkLoadNext, which either reports the failure and tries the next platform or reports that all
 * have failed. Every other callback is passed to the caller's listener unchanged. The order list
 * is static, and loadNextIfFail is shared state that each dispatch rewrites and checkLoadNext
 * reads.
 */
package com.ixdetro.adsdk.ads;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.ads.listener.OnSplashListener;
import com.ixdetro.adsdk.ads.splash.SplashGdtGenerator;
import com.ixdetro.adsdk.ads.splash.SplashNovaGenerator;
import com.ixdetro.adsdk.utils.JLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 开屏广告统一管理类
 */

public class SplashManager {
    private static SplashManager mInstance = new SplashManager();
    public static SplashManager get(){
        return mInstance;
    }

    /**
     * Empty means init has not run or config named no platforms; in both cases loadSplash calls
     * init again.
     */
    private static List<String> enableSort = new ArrayList<>();
    /**
     * True when another platform follows the one being tried.
     */
    private boolean loadNextIfFail = false;

    public void init(Context context){
        // Unlike NativeManager.init, this replaces the list on every call.
        enableSort = JAdConf.get().getSplashSort();
    }


    public void loadSplash(@NonNull Activity activity, @NonNull ViewGroup container, @Nullable OnSplashListener onSplashListener){
        if (enableSort.isEmpty()) {
            //还未初始化自己,初始化
            init(activity);
        }

        /*======== 如果初始化了，仍旧为空，说明没有开屏广告 ========*/
        if (enableSort.isEmpty() ) {
            // Config still gave no platforms, so the caller gets onAllAdFailed without any
            // onAdFailed before it.
            JLog.e("enableSort.isEmpty()");
            if (onSplashListener != null) {
                onSplashListener.onAllAdFailed();
            }
        } else {
            /*============ 如果有排序，加载第一顺位的广告平台 =============*/
            JLog.e("loadSplash--->" + enableSort.get(0));
                // The waterfall always starts at index 0, whichever platform failed last time.
                loadSplash(activity, enableSort.get(0), container, onSplashListener);
        }
    }

    private void loadSplash(@NonNull Activity activity, String platform, @NonNull ViewGroup container, @Nullable final OnSplashListener onSplashListener) {
        // indexOf returns the first occurrence of the name. With order [gdt, nova], "nova" gives
        // next=2, and loadNextIfFail is false because 2 is not below the size, 2.
        final int next = enableSort.indexOf(platform) + 1;
        loadNextIfFail = next < enableSort.size();
        // Only "gdt" and "nova" have generators. Any other name is treated as a failure with code
        // -1 and goes down the same next-or-all-failed path.
        if (TextUtils.equals(platform, "gdt")){
            loadGdtSplash(activity, container, next, onSplashListener);
        } else if (TextUtils.equals(platform, "nova")){
            loadNovaSplash(activity, container, next, onSplashListener);
        } else {
            //未找到对应平台
            if (loadNextIfFail) {
                /*========== 加载失败直接判断是否需要进行下一个平台广告加载 ===========*/
                checkLoadNext(next, platform, activity, container, onSplashListener, -1, "当前广告平台暂不支持这个版本");

            } else {
                //沒有下一個
                //提示全部廣告失敗
                JLog.e("sort 中的平台暂时没有对应任何操作,且没有下一个,所有开屏失败");
                // The unsupported platform is the last entry, so the whole waterfall ends here.
                if (onSplashListener != null) {
                    onSplashListener.onAllAdFailed();
                }
            }
        }



    }

    private void loadGdtSplash(@NonNull final Activity activity, @NonNull final ViewGroup container, final int next, @Nullable final OnSplashListener onSplashListener) {
        // A fresh generator is made for each attempt. The wrapper listener captures next so a
        // failure knows where to continue.
        SplashGdtGenerator gdtGenerator = new SplashGdtGenerator();
        gdtGenerator.loadSplash(activity, container, new OnSplashListener() {
            @Override
            public void onAdWillLoad(String platform) {
                if (onSplashListener != null){
                    onSplashListener.onAdWillLoad(platform);
                }
            }

            @Override
            public void onAdDisplay(String platform) {
                if (onSplashListener != null){
                    onSplashListener.onAdDisplay(platform);
                }
            }

            @Override
            public void onAdClicked(String platform) {
                if (onSplashListener != null){
                    onSplashListener.onAdClicked(platform);
                }
            }

            @Override
            public void onAdTick(String platform, long millisUntilFinished) {
                if (onSplashListener != null){
                    onSplashListener.onAdTick(platform, millisUntilFinished);
                }
            }

            @Override
            public void onAdFailed(String platform, int errCode, String errMsg) {
                // The failure is not forwarded directly; checkLoadNext decides whether it becomes
                // onAdFailed plus the next attempt, or onAllAdFailed.
                checkLoadNext(next, platform, activity, container, onSplashListener, errCode, errMsg);
            }

            @Override
            public void onAdClosed(String platform) {
                if (onSplashListener != null){
                    onSplashListener.onAdClosed(platform);
                }
            }

            @Override
            public void onAllAdFailed() {
                if (onSplashListener != null){
                    onSplashListener.onAllAdFailed();
                }
            }
        });
    }

    private void loadNovaSplash(@NonNull final Activity activity, @NonNull final ViewGroup container, final int next, @Nullable final OnSplashListener onSplashListener) {
        // Mirrors loadGdtSplash with the nova generator; every callback passes through the same
        // way.
        SplashNovaGenerator novaGenerator = new SplashNovaGenerator();
        novaGenerator.loadSplash(activity, container, new OnSplashListener() {
            @Override
            public void onAdWillLoad(String platform) {
                if (onSplashListener != null){
                    onSplashListener.onAdWillLoad(platform);
                }
            }

            @Override
            public void onAdDisplay(String platform) {
                if (onSplashListener != null){
                    onSplashListener.onAdDisplay(platform);
                }
            }

            @Override
            public void onAdClicked(String platform) {
                if (onSplashListener != null){
                    onSplashListener.onAdClicked(platform);
                }
            }

            @Override
            public void onAdTick(String platform, long millisUntilFinished) {
                if (onSplashListener != null){
                    onSplashListener.onAdTick(platform, millisUntilFinished);
                }
            }

            @Override
            public void onAdFailed(String platform, int errCode, String errMsg) {
                checkLoadNext(next, platform, activity, container, onSplashListener, errCode, errMsg);
            }

            @Override
            public void onAdClosed(String platform) {
                if (onSplashListener != null){
                    onSplashListener.onAdClosed(platform);
                }
            }

            @Override
            public void onAllAdFailed() {
                if (onSplashListener != null){
                    onSplashListener.onAllAdFailed();
                }
            }
        });
    }

    /**
     * Reads the flag set by the latest dispatch. When it is true, next is a valid index, because
     * the flag was computed as next < size.
     */
    private void checkLoadNext(final int next, String platform, @NonNull Activity activity, @NonNull ViewGroup container, @Nullable OnSplashListener onSplashListener, int errCode, String errMsg) {
        if (loadNextIfFail) {
            if (onSplashListener != null){
                // The caller sees each intermediate failure through onAdFailed before the next
                // platform starts. The final failure arrives only as onAllAdFailed.
                onSplashListener.onAdFailed(platform, errCode, errMsg);
            }

            String nextPlatform = enableSort.get(next);
            JLog.w(platform + "加载失败,errorCode:" + errCode + ",errorMsg:" + errMsg + "，加载下一个平台：" + nextPlatform);
            // Going back through the private loadSplash recomputes next and the flag for the new
            // platform, so a chain like gdt→nova ends when the last entry fails.
            loadSplash(activity, nextPlatform, container,onSplashListener);
        } else {
            if (onSplashListener != null){
                onSplashListener.onAllAdFailed();
            }
        }
    }

}
