/*
 * Native ad proxy backed by NovaManager: init asks it to pull its ad list, and readiness and every
 * load read NovaManager.get().getStream(). loadAd and loadSmallAd wrap the result in a
 * NativeAdView or SmallNativeView placed in the container, and loadAdStream returns it for the
 * caller to draw. Template ads are not served: isNativeExpressReady is false and loadExpress does
 * nothing.
 */
package com.ixdetro.adsdk.proxyimpl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.ixdetro.adsdk.bean.NativeInfo;
import com.ixdetro.adsdk.bean.NovaInfo;
import com.ixdetro.adsdk.config.JConf;
import com.ixdetro.adsdk.proxy.INativeProxy;
import com.ixdetro.adsdk.ui.NativeAdView;
import com.ixdetro.adsdk.ui.SmallNativeView;

public class ProxyNovaNative implements INativeProxy{

    @Override
    public boolean isNativeAdReady() {
        // Ready whenever the manager currently has a stream item.
        return NovaManager.get().getStream() != null;
    }

    @Override
    public boolean isNativeExpressReady() {
        return false;
    }

    @Override
    public void loadExpress(@NonNull ViewGroup container, int width, int height) {

    }

    @Override
    public void loadAd(@NonNull ViewGroup viewGroup) {
        NovaInfo data = NovaManager.get().getStream();
        // With no item the container is left as it was.
        if (null != data){
            final NativeAdView adContainer = new NativeAdView(viewGroup.getContext());
            adContainer.setNativeInfo(data);

            final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewGroup parent = (ViewGroup) adContainer.getParent();
            if (null != parent){
                parent.removeAllViewsInLayout();
            }
            // Clears the container's earlier content so only this ad is shown.
            viewGroup.removeAllViewsInLayout();
            viewGroup.addView(adContainer, layoutParams);
        }
    }

    @Override
    public void loadSmallAd(@NonNull ViewGroup viewGroup) {
        // Same flow as loadAd with the smaller view.
        NovaInfo data = NovaManager.get().getStream();
        if (null != data){
            final SmallNativeView adContainer = new SmallNativeView(viewGroup.getContext());
            adContainer.setNativeInfo(data);

            final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewGroup parent = (ViewGroup) adContainer.getParent();
            if (null != parent){
                parent.removeAllViewsInLayout();
            }
            viewGroup.removeAllViewsInLayout();
            viewGroup.addView(adContainer, layoutParams);
        }
    }

    @Nullable
    @Override
    public NativeInfo loadAdStream(@NonNull ViewGroup parent) {
        // The NovaInfo is returned as a NativeInfo, or null when the manager has none.
        return NovaManager.get().getStream();
    }

    @Override
    public void init(JConf conf) {
        // The config is not read; init only starts the manager's pull.
        NovaManager.get().pullNovaAdList();
    }
}
