/*
 * Base for ad generators: the constructor resolves app and sub keys from JAdConf for the
 * subclass's platform and position, then initializes Mobile Ads with the app key.
 */
package com.ixdetro.adsdk.ads.intersitital;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.utils.JUtils;
import com.google.android.gms.ads.MobileAds;

import java.lang.ref.WeakReference;

public abstract class InterGenerator {
    /*这个可能回收*/
    @Nullable
    private WeakReference<Context> wrCtx;
    private String mSubKey;
    private String mAppKey;

    //初始化key
    public InterGenerator(@NonNull Context context){
        wrCtx = new WeakReference<>(context);
        mAppKey = JAdConf.get().getAppKey(getPlatform());
        mSubKey = JAdConf.get().getSubKey(getAdStyle(), getPlatform());
        MobileAds.initialize(context, mAppKey);
    }

    /*广告类型*/
    protected abstract int getAdStyle();


    /*广告平台*/
    @NonNull
    protected abstract String getPlatform();


    @NonNull
    protected Context getCtx(){
        // Uses the stored reference, or the app from JUtils when no reference was stored.
        return wrCtx == null ? JUtils.getApp() : wrCtx.get();
    }

    @NonNull
    protected String getSubKey() {
        // Null keys become empty strings, which then go into logs and SDK calls.
        return mSubKey==null?"":mSubKey;
    }
    @NonNull
    protected String getAppKey() {
        return mAppKey==null?"":mAppKey;
    }

    public abstract void init();

    public abstract boolean isLoaded();

}
