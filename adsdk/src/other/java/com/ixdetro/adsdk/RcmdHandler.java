/*
 * Shows an interstitial recommendation dialog, gated by two remote config values.
 * loadInterRecommend first checks a show switch, then reads a minimum gap in seconds, then asks a
 * NativeNovaGenerator for an ad. The ad arrives through a listener, is handled on the activity's
 * UI thread, and is checked against the time the last dialog was shown, which is stored through
 * JSPUtils. The gap lives in a field of the singleton, so a value read by one call stays in place
 * for later calls whose config lacks or garbles it.
 */
package com.ixdetro.adsdk;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixdetro.adsdk.ads.bean.NovaInfo;
import com.ixdetro.adsdk.ads.bean.StreamNovaInter;
import com.ixdetro.adsdk.ads.listener.OnInterRecommendListener;
import com.ixdetro.adsdk.ads.stream.NativeNovaGenerator;
import com.ixdetro.adsdk.ui.RecommendDialog;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JSPUtils;

/**
 * 推荐操作处理
 */

public class RcmdHandler {

    private RcmdHandler() {}

    private static RcmdHandler sInstance = new RcmdHandler();

    /**
     * The protected accessor keeps the instance reachable only from this package or subclasses.
     */
    protected static RcmdHandler getsInstance() {
        return sInstance;
    }

    /**
     * Minimum seconds between two shown dialogs; it stays 0 until config supplies a parsable
     * number.
     */
    private long interval;

    public void loadInterRecommend(@NonNull final Activity activity, @Nullable final OnInterRecommendListener listener) {
        //是否展示推荐内容
        String show = JAdConf.get().getConfig().get("pos_ad_sort_interrecommend_android");
        // Only the exact string "false" disables the feature. A missing key (null) or any other
        // value lets loading go on.
        if (TextUtils.equals(show, String.valueOf(false))) {
            //不显示 了
            if (listener != null) {
                listener.onAdDisable();
            }
            return;
        }

        NativeNovaGenerator novaFactory = new NativeNovaGenerator(2);

        String seconds = JAdConf.get().getConfig().get("pos_ad_interrecommend_interval_android");
        // A non-numeric value such as "10s" makes Long.valueOf throw; the exception is logged and
        // interval keeps whatever it held before.
        try {
            if (!TextUtils.isEmpty(seconds)) {
                interval = Long.valueOf(seconds);
            }
        } catch (Exception e) {
            JLog.e(e);
        }

        novaFactory.setOnNovaListener(new NativeNovaGenerator.OnNovaListener() {
            @Override
            public void onAdFailed(int errCode, @NonNull String errMsg) {
                if (listener != null) {
                    listener.onAdFail();
                }
            }

            @Override
            public void onAdReceived(@Nullable final NovaInfo novaInfo) {
                // Android requires views to be created on the UI thread, so the null check,
                // listener calls and dialog all run there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null ad is reported as disabled, not as failed.
                        if (novaInfo == null) {
                            if (listener != null) {
                                listener.onAdDisable();
                            }
                        } else {
                            //间隔时间判断
                            long lastTimeMillis = JSPUtils.getInstance().getLong("sp_key_ad_interrecommend_last_time", 0);
                            long currentTimeMillis = System.currentTimeMillis();
                            // Seconds since the last shown dialog. For example, last=1,000,000 ms
                            // and now=1,045,000 ms give 45; with interval 60 the dialog is
                            // suppressed.
                            Long nowInterval = (currentTimeMillis - lastTimeMillis) / 1000;
                            JLog.w("lastTimeMillis:" + lastTimeMillis + ",currentTimeMillis:" + currentTimeMillis);
                            JLog.w("interval:" + interval + ",now interval:" + nowInterval);
                            // A stored 0 is the default for "never shown", so the first dialog
                            // always passes the gap check.
                            if (lastTimeMillis != 0 && nowInterval < interval) {
                                JLog.w("间隔时间内，不再显示");
                                if (listener != null) {
                                    listener.onAdDisable();
                                }
                                return;
                            }

                            // The time is saved before the dialog is built, so the gap counts from
                            // this attempt.
                            JSPUtils.getInstance().put("sp_key_ad_interrecommend_last_time", System.currentTimeMillis());

                            new RecommendDialog(activity)
                                    .setListener(listener)
                                    .setBundle(new StreamNovaInter(novaInfo))
                                    .show();
                        }
                    }
                });

            }
        });
        // Results come back only through the listener registered above, which is why it is set
        // before the load starts.
        novaFactory.loadAd();
    }

}
