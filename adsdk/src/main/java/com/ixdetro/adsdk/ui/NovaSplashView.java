/*
 * Shows an own splash ad image with a skip label that counts down from 5. Callers set it up in
 * order: setOnTickListener builds the countdown timer and stores the delegates, setStream loads
 * the image, and show starts the timer and reports the view. The splash ends through the finish
 * delegate when the countdown runs out, the skip area is tapped or the image is clicked; detaching
 * from the window only cancels the timer.
 */
package com.ixdetro.adsdk.ui;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.R;
import com.ixdetro.adsdk.ads.bean.StreamNovaSplash;
import com.ixdetro.adsdk.utils.CountDownTimerUtils;

public class NovaSplashView extends FrameLayout {
    private TextView textView;
    private ImageView imageView;

    private CountDownTimerUtils countDownTimerUtils;

    private CountDownTimerUtils.TickDelegate mTickDelegate;
    private CountDownTimerUtils.FinishDelegate mFinishDelegate;

    /**
     * Only the starting number of the skip label; the countdown length is set separately in
     * setOnTickListener.
     */
    private final int delay = 5;
    private StreamNovaSplash stream;

    public NovaSplashView(@NonNull Context context) {
        this(context, null);
    }

    public NovaSplashView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NovaSplashView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NovaSplashView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.sdk_view_splash_fl, this);
        textView = findViewById(R.id.tv_count);
        imageView = findViewById(R.id.ad_app_image);
        LinearLayout llSkip = findViewById(R.id.ll_skip);

        textView.setText(String.format(getResources().getString(R.string.sdk_skip_btn_count), delay));
        llSkip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (countDownTimerUtils != null) {
                    countDownTimerUtils.cancel();
                }
                if (mFinishDelegate != null) {
                    mFinishDelegate.onFinish();
                }
            }
        });

        // 设置点击 link: the stream handles the click (permission, download, install), and the
        // splash ends.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until setStream has been called.
                if (stream != null) {
                    if (countDownTimerUtils != null) {
                        countDownTimerUtils.cancel();
                    }
                    stream.handleClick(NovaSplashView.this);
                    if (mFinishDelegate != null) {
                        mFinishDelegate.onFinish();
                    }
                }
            }
        });
    }

    public void setStream(@NonNull StreamNovaSplash stream) {
        this.stream = stream;
        // Only loads the image; the view is reported in show.
        JAdConf.get().loadImage(imageView, stream.getNativeAd().getSplashImage());
    }

    public void show() {
        // If setOnTickListener was not called first there is no timer, so nothing counts down and
        // no finish delegate is set.
        if (countDownTimerUtils != null) {
            countDownTimerUtils.start();
        }

        if (stream != null) {
            stream.handleShow(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The screen is gone: the countdown ends without a finish.
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
    }

    public NovaSplashView setOnTickListener(CountDownTimerUtils.TickDelegate tickDelegate, CountDownTimerUtils.FinishDelegate finishDelegate) {
        mTickDelegate = tickDelegate;
        mFinishDelegate = finishDelegate;
        // Each call builds a new timer of 6050 ms ticking every 1000 ms and replaces the stored
        // delegates; the inner delegates update the label and pass on to the stored ones.
        countDownTimerUtils = CountDownTimerUtils.getCountDownTimer().setMillisInFuture(6050L).setCountDownInterval(1000L).setTickDelegate(new CountDownTimerUtils.TickDelegate() {
            @Override
            public void onTick(long pMillisUntilFinished) {
                // The cast applies before the division: a tick with 6050 ms left gives 6 - 1 = 5,
                // matching the first label, and 1050 ms gives 0; below 1000 ms the result is -1,
                // which max clamps to 0.
                int time = (int) pMillisUntilFinished / 1000 - 1;
                time = Math.max(0, time);
                if (mTickDelegate != null) {
                    // The outer delegate gets the raw milliseconds, not the seconds shown.
                    mTickDelegate.onTick(pMillisUntilFinished);
                }
                if (textView != null) {
                    textView.setText(String.format(getResources().getString(R.string.sdk_skip_btn_count), time));
                }
            }
        }).setFinishDelegate(new CountDownTimerUtils.FinishDelegate() {
            @Override
            public void onFinish() {
                if (textView != null) {
                    // The label ends at 0 before the finish delegate runs.
                    textView.setText(String.format(getResources().getString(R.string.sdk_skip_btn_count), 0));
                }
                if (mFinishDelegate != null) {
                    mFinishDelegate.onFinish();
                }
            }
        });

        return this;
    }
}
