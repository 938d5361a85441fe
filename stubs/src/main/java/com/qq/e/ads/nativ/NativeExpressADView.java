package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdetro.stubs.AdSwitch;

/**
 * Stand-in for the Tencent GDT SDK's express ad view: render() lays out a plain text ad in the
 * view's size and reports the render to the listener on the main looper.
 */
public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;
    private final String text;
    private ADSize adSize;

    NativeExpressADView(Context context, ADSize adSize, String text,
                        NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.adSize = adSize;
        this.text = text;
        this.listener = listener;
    }

    public void setAdSize(ADSize adSize) {
        this.adSize = adSize;
    }

    /**
     * This stub always reports onRenderSuccess after a plain text layout, whereas the SDK renders
     * the ad's template and may report onRenderFail.
     */
    public void render() {
        removeAllViews();
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        textView.setBackgroundColor(Color.LTGRAY);
        addView(textView, new LayoutParams(adSize.width, adSize.height == ADSize.AUTO_HEIGHT
                ? LayoutParams.WRAP_CONTENT : adSize.height));
        AdSwitch.post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(NativeExpressADView.this);
            }
        });
    }
}
