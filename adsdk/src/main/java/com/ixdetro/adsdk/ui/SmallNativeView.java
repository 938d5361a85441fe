/*
 * Shows a native ad whose content comes from the small ad layout; everything else, including
 * inflation and binding, is inherited from NativeAdView.
 */
package com.ixdetro.adsdk.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.ixdetro.adsdk.R;

/**
 * The small native ad: logo, title and description in one row.
 */
public class SmallNativeView extends NativeAdView {

    public SmallNativeView(Context context) {
        this(context, null);
    }

    public SmallNativeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sdk_item_ad_small;
    }
}
