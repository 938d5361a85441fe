/*
 * Keeps a thread-safe queue of native ads for one platform and key pair, refilled in the
 * background by subclasses. Callers take ads with getNativeAd, which first checks whether a refill
 * is due. A refill runs only when the queue is empty and at least 200 ms have passed since the
 * last request; it then runs loadAd(defaultCount()) on the shared thread pool. Subclasses report
 * results through onAdReceived, which appends them to the queue, or through onAdFailed, which logs
 * the failure and tries another refill.
 */
package com.ixdetro.adsdk.ads.stream;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixdetro.adsdk.ads.config.JAdStyle;
import com.ixdetro.adsdk.ads.listener.OnNativeListener;
import com.ixdetro.adsdk.thread.ThreadPoolUtils;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class AbsNativeGenerator<T> implements OnNativeListener<T> {

  private String mAppKey;
  private String mSubKey;
  @Nullable
  private WeakReference<Context> wrCtx;
  @NonNull
  private ConcurrentLinkedQueue<T> mNativeAds = new ConcurrentLinkedQueue<>();
  private long lastLoadTime = 0;
  private static final int LOAD_DELAY_TIME = 200;

  public AbsNativeGenerator(@NonNull Context pCtx, @NonNull String pAppKey, @NonNull String pSubKey) {
    this.wrCtx = new WeakReference<>(pCtx);
    mAppKey = pAppKey;
    mSubKey = pSubKey;
  }

  public abstract int getAdStyle();

  @NonNull
  public Context getCtx(){
    return wrCtx == null ? JUtils.getApp() : wrCtx.get();
  }

  @NonNull
  public String getNativeKey() {
    return mSubKey == null ? "" : mSubKey;
  }

  @NonNull
  public String getAppKey() {
    return mAppKey == null ? "" : mAppKey;
  }

  @NonNull
  public abstract String getPlatform();

  public abstract void initData();

  public abstract void loadAd(int count);

  public abstract int defaultCount();

  @Nullable
  public T getNativeAd(){
    reLoadAd();
    // reLoadAd runs before polling, so a refill starts only if the queue is already empty; taking
    // the last ad does not start one until the next call.
    return mNativeAds.poll();
  }

  @Override
  public void onAdReceived(List<T> pNativeADDataList) {
    updateNatives(pNativeADDataList);
  }

  @Override
  public void onAdFailed(int pErrorCode, String pReason) {
    JLog.w("logger_ad_native_" + getPlatform() + (getAdStyle() == JAdStyle.POS_EXPRESS ? "_express" : ""), "请求广告失败 ," + pReason + ",剩余广告:" + mNativeAds.size() + "条");
    reLoadAd();
  }

  public boolean isEmpty(){
    return mNativeAds.peek() == null;
  }

  public void reLoadAd(){
    // A call 150 ms after the previous request returns without loading, even if the queue is
    // empty.
    if(System.currentTimeMillis() - lastLoadTime < LOAD_DELAY_TIME){
      return;
    }
    if(isEmpty()){
      // The time is recorded before the task is submitted, so repeated calls within 200 ms do not
      // queue duplicate loads.
      lastLoadTime = System.currentTimeMillis();
      ThreadPoolUtils.getInstance().execute(new LoadMoreRunnable());
    }
  }

  private class LoadMoreRunnable implements Runnable{
    @Override
    public void run() {
      loadAd(defaultCount());
    }
  }


  private void updateNatives(@Nullable List<T> pNativeADDataList) {
    // A null or empty list adds nothing, but it is still logged, with null reported as 0 ads.
    if (pNativeADDataList != null && !pNativeADDataList.isEmpty()) {
      for (T nativeADData : pNativeADDataList) {
        mNativeAds.offer(nativeADData);
      }
    }
    JLog.i("logger_ad_native_" + getPlatform() + (getAdStyle() == JAdStyle.POS_EXPRESS ? "_express" : ""), "请求广告成功,获取了" + (pNativeADDataList == null ? "0条" : pNativeADDataList.size() + "条") + ",剩余广告:" + mNativeAds.size() + "条");
  }

  public void release() {
    // Only the queue is emptied; the keys and context stay, so a later getNativeAd call still
    // triggers a load.
    mNativeAds.clear();
  }

}
