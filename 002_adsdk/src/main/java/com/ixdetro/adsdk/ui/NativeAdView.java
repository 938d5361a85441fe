package com.ixdetro.adsdk.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdetro.adsdk.R;
import com.ixdetro.adsdk.bean.NativeInfo;
import com.ixdetro.adsdk.bean.NovaInfo;
import com.ixdetro.adsdk.listener.OnAlertListener;
import com.ixdetro.adsdk.loader.ImageHelper;
import com.ixdetro.adsdk.service.AnalysisUtils;

/**
 * Fills the ad layout from a NativeInfo. Clicks go through handleClick, and only NovaInfo
 * instances are reported to AnalysisUtils.
 */
public class NativeAdView extends FrameLayout {
    private RatioImageView imageView;
    private ShapeImageView logoView;
    private TextView adTitleView;
    private TextView adSubTitleView;
    private NativeInfo nativeInfo;

    public void setNativeInfo(NativeInfo nativeInfo) {
        this.nativeInfo = nativeInfo;
        // Null clears the stored info but leaves the previous content on screen. Clicks then do
        // nothing.
        if (nativeInfo != null) updateUi(nativeInfo);
    }

    public NativeAdView(Context context) {
        this(context, null);
    }

    public NativeAdView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NativeAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.sdk_item_ad_ratio_match_width, this);
        imageView = findViewById(R.id.ad_app_image);
        logoView = findViewById(R.id.ad_app_logo);
        adTitleView = findViewById(R.id.ad_app_title);
        adSubTitleView = findViewById(R.id.ad_app_desc);

        // Set on the whole view, so a click anywhere on the ad is handled.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nativeInfo != null) {
                    nativeInfo.handleClick(new OnAlertListener() {
                        @Override
                        public void onAlertOk() {
                            // OK reports click, download and install. Cancel reports only the
                            // click.
                            if (nativeInfo instanceof NovaInfo) {
                                AnalysisUtils.handleClick(2, (NovaInfo) nativeInfo);
                                AnalysisUtils.handleDownload(2, (NovaInfo) nativeInfo);
                                AnalysisUtils.handleInstall(2, (NovaInfo) nativeInfo);
                            }
                        }

                        @Override
                        public void onAlertCancel() {
                            if (nativeInfo instanceof NovaInfo) {
                                AnalysisUtils.handleClick(2, (NovaInfo) nativeInfo);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 设置广告内容
     */
    private void updateUi(@NonNull NativeInfo nativeInfo) {
        // Each view is checked, so a layout lacking one still fills the rest.
        if (imageView != null) {
            ImageHelper.getInstance().loadImage(imageView, nativeInfo.getAppImage());
        }
        if (logoView != null) {
            ImageHelper.getInstance().loadImage(logoView, nativeInfo.getAppLogo());
        }
        if (adTitleView != null) {
            adTitleView.setText(nativeInfo.getAppTitle());
        }
        if (adSubTitleView != null) {
            adSubTitleView.setText(nativeInfo.getAppDesc());
        }
        // A view is reported every time non-null info is set, not once per ad.
        if (nativeInfo instanceof NovaInfo) {
            AnalysisUtils.handleView(2, (NovaInfo) nativeInfo);
        }
    }

}
