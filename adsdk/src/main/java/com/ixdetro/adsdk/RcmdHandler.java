/*
 * Shows an in-app recommendation dialog at most once per configured interval. loadInterRecommend
 * checks the server switch, reads the interval, then has a NovaManager load one recommendation.
 * The callback moves to the UI thread, applies the time gate kept in shared preferences and
 * launches AdDialogFragment. Each skip is reported through onAdDisable and each load failure
 * through onAdFail.
 */
package com.ixdetro.adsdk;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixdetro.adsdk.ads.NovaManager;
import com.ixdetro.adsdk.ads.bean.NovaInfo;
import com.ixdetro.adsdk.ads.config.JAdStyle;
import com.ixdetro.adsdk.ads.listener.OnInterRecommendListener;
import com.ixdetro.adsdk.ui.AdDialogFragment;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JSPUtils;

/**
 * 应用内推荐弹窗
 */

public class RcmdHandler {

    private static RcmdHandler sInstance = new RcmdHandler();
    /**
     * 应用内推荐弹窗显示时间间隔（秒）
     */
    private long interval;

    private RcmdHandler() {
    }

    protected static RcmdHandler getsInstance() {
        return sInstance;
    }

    /**
     * 加载应用内推荐并显示推荐弹窗
     *
     * @param activity 显示弹窗的Activity
     */
    public void loadInterRecommend(@NonNull Activity activity, @Nullable OnInterRecommendListener listener) {
        String enable = JAdConf.get().getConfig().get("pos_ad_sort_interrecommend_android");
        // Only the exact string "false" disables the dialog; a missing key lets loading go ahead.
        if (TextUtils.equals(enable, String.valueOf(false))) {
            if (listener != null) {
                listener.onAdDisable();
            }
            return;
        }

        NovaManager novaManager = new NovaManager(JAdStyle.POS_RECOMMEND);
        String time = JAdConf.get().getConfig().get("pos_ad_interrecommend_interval_android");
        try {
            // Long.valueOf throws on non-numeric text; the catch logs it and leaves interval
            // unchanged.
            if (!TextUtils.isEmpty(time)) {
                interval = Long.valueOf(time);
            }
        } catch (Exception e) {
            JLog.e(e);
        }

        novaManager.setOnNovaListener(new NovaManager.OnNovaListener() {
            @Override
            public void onAdReceived(@Nullable NovaInfo info) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (info == null) {
                            if (listener != null) {
                                listener.onAdDisable();
                            }
                        } else {
                            long lastTimeMillis = JSPUtils.getInstance().getLong("sp_key_ad_interrecommend_last_time", 0L);
                            long currentTimeMillis = System.currentTimeMillis();
                            long elapsedSeconds = (currentTimeMillis - lastTimeMillis) / 1000;
                            JLog.w("lastTimeMillis:" + lastTimeMillis + ",currentTimeMillis:" + currentTimeMillis);
                            JLog.w("interval:" + interval + ",now interval:" + elapsedSeconds);

                            // A stored 0 means the dialog has never been shown, so the first show
                            // skips the gate. For example, with interval 300, a call 100 s after
                            // the last show gives 100 < 300 and is skipped, while a call 300 s
                            // after it shows the dialog.
                            if (lastTimeMillis != 0 && elapsedSeconds < interval) {
                                JLog.w("间隔时间内，不再显示");
                                if (listener != null) {
                                    listener.onAdDisable();
                                }
                                return;
                            }

                            // The show time is stored before launching, so the next call measures
                            // from this dialog.
                            JSPUtils.getInstance().put("sp_key_ad_interrecommend_last_time", System.currentTimeMillis());
                            // The cast requires the Activity passed in to be a FragmentActivity.
                            AdDialogFragment.launch((FragmentActivity) activity, info, listener);
                        }
                    }
                });
            }

            @Override
            public void onAdFailed(int errorCode, @NonNull String errorMsg) {
                if (listener != null) {
                    listener.onAdFail();
                }
            }
        });

        novaManager.loadAd();
    }

}
