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

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.R;
import com.ixdetro.adsdk.ads.bean.JStream;

/**
 * Fills the ad layout from a JStream. The stream reports the view when it is set, and handles
 * clicks.
 */
public class NativeAdView extends FrameLayout {
    private RatioImageView imageView;
    private ShapeImageView logoView;
    private TextView adTitleView;
    private TextView adSubTitleView;
    private JStream stream;

    public void setStream(JStream stream) {
        this.stream = stream;
        // Null clears the stored stream but leaves the previous content on screen. Clicks then do
        // nothing.
        if (stream != null) updateUi(stream);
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

    /**
     * The layout to show the ad in, with the views that initView looks up.
     */
    protected int getLayoutId() {
        return R.layout.sdk_item_ad_ratio_match_width;
    }

    private void initView(Context context) {
        inflate(context, getLayoutId(), this);
        imageView = findViewById(R.id.ad_app_image);
        logoView = findViewById(R.id.ad_app_logo);
        adTitleView = findViewById(R.id.ad_app_title);
        adSubTitleView = findViewById(R.id.ad_app_desc);

        // Set on the whole view, so a click anywhere on the ad is handled by the stream.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stream != null) {
                    stream.handleClick(NativeAdView.this);
                }
            }
        });
    }

    /**
     * 设置广告内容
     */
    private void updateUi(@NonNull JStream nativeInfo) {
        // Each view is checked, so a layout lacking one still fills the rest.
        if (imageView != null) {
            JAdConf.get().loadImage(imageView, nativeInfo.getAppImage());
        }
        if (logoView != null) {
            JAdConf.get().loadImage(logoView, nativeInfo.getAppLogo());
        }
        if (adTitleView != null) {
            adTitleView.setText(nativeInfo.getAppTitle());
        }
        if (adSubTitleView != null) {
            adSubTitleView.setText(nativeInfo.getAppDesc());
        }
        // A view is reported every time a non-null stream is set, not once per ad.
        nativeInfo.handleShow(this);
    }

}
