/*
 * Base for feed-ad sources that keeps fetched ads in a bounded queue and refills it. Subclasses
 * load ads and pass them to onAdReceived, which adds each new one to the queue. getNativeAd asks
 * for a refill and then takes one ad. reLoadAd allows at most one refill per 1.5 seconds, and it
 * runs loadAd(defaultCount()) on a thread pool only while fewer than defaultCount() ads are
 * cached.
 */
package com.ixdetro.adsdk.ads.stream;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.ads.listener.OnNativeListener;
import com.ixdetro.adsdk.thread.ThreadPoolUtils;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JUtils;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 信息流广告抽象类
 */
@SuppressWarnings("unused")
public abstract class NativeGenerator<T> implements OnNativeListener<T> {
    @Nullable
    private WeakReference<Context> wrCtx;
    /**
     * 请求广告subKey
     */
    private String mNativeKey;

    /**
     * 请求广告appKey
     */
    private String mAppKey;

    /**
     * 原生广告数据存储队列
     */
    @NonNull
    private ArrayBlockingQueue<T> mNativeAds;

    /**
     * 类型
     */
    protected abstract int getAdStyle();

    /**
     * 平台
     */
    @NonNull
    protected abstract String getPlatform();

    protected NativeGenerator(@Nullable Context context) {
        // Capacity is twice the batch size, for example 10 when defaultCount returns 5.
        // defaultCount, getAdStyle and getPlatform run here before subclass fields are set, so
        // they must return constants.
        mNativeAds = new ArrayBlockingQueue<>(2 * defaultCount());
        if (context != null) {
            this.wrCtx = new WeakReference<>(context);
        }
        this.mNativeKey = JAdConf.get().getSubKey(getAdStyle(), getPlatform());
        this.mAppKey = JAdConf.get().getAppKey(getPlatform());
    }

    @NonNull
    protected Context getCtx() {
        return wrCtx == null ? JUtils.getApp() : wrCtx.get();
    }

    @NonNull
    protected String getNativeKey() {
        return mNativeKey == null ? "" : mNativeKey;
    }

    @NonNull
    protected String getAppKey() {
        return mAppKey == null ? "" : mAppKey;
    }

    public abstract void init();

    public abstract void loadAd(int num);

    public abstract int defaultCount();

    @Nullable
    public T getNativeAd() {
        // reLoadAd sees the queue size before this poll removes an ad. poll returns null when the
        // queue is empty.
        reLoadAd();
        return mNativeAds.poll();
    }

    @Override
    public void onAdReceived(List<T> adList) {
        updateNatives(adList);
    }

    @Override
    public void onAdFailed(int errorCode, String errorMsg) {
        JLog.w("logger_ad_native_" + getPlatform(), ",nativeKey:" + getNativeKey() + ",errorCode:" + errorCode + ",errorMsg:" + errorMsg);
        reLoadAd();
    }

    /** 上次请求时间 */
    private long previous = 0;

    /**
     * 检查并补充广告
     * 添加防抖，1.5秒内不重复拉取
     */
    public void reLoadAd() {
        // The first call only stores the time. Example with defaultCount 5 and 3 ads cached: calls
        // at 0, 1000 and 2000 ms first record the time, then skip (1000 is not over 1500), then
        // load 5 ads and move previous to 2000.
        if (previous == 0) {
            previous = new Date().getTime();
            return;
        }
        long curTime = new Date().getTime();
        long interval = curTime - previous;
        if (interval > 1500 && mNativeAds.size() < defaultCount()) {
            previous = curTime;
            ThreadPoolUtils.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    loadAd(defaultCount());
                }
            });
        }
    }

    /**
     * 将新的ads存入缓存
     */
    private void updateNatives(@Nullable List<T> ads) {
        if (ads != null && !ads.isEmpty()) {
            for (T item : ads) {
                // contains compares with equals, so ads already queued are skipped. offer silently
                // drops ads once the queue is at capacity.
                if (!mNativeAds.contains(item)) {
                    mNativeAds.offer(item);
                }
            }
        }
        JLog.i("logger_ad_native_" + getPlatform(), "请求成功,获取了" + (ads == null ? 0 : ads.size()) + "条," + "共" + mNativeAds.size() + "条");
    }

    public void release() {
        // Only the queue is emptied; the refill timestamp is kept.
        mNativeAds.clear();
    }
}
