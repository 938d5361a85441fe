package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdetro.stubs.AdSwitch;
import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the Tencent GDT SDK's splash ad: with non-empty ids it adds a plain ad view to the
 * container, presents it, ticks each second of a 3 second countdown and is dismissed at its end
 * (a click on it reports onADClicked); otherwise (or while AdSwitch.noAd) it answers onNoAD.
 * Callbacks come on the main looper.
 */
public class SplashAD {
    static final long COUNTDOWN_MILLIS = 3000;

    public SplashAD(final Activity activity, final ViewGroup container, final String appId,
                    final String posId, final SplashADListener listener) {
        AdSwitch.post(new Runnable() {
            @Override
            public void run() {
                if (!AdSwitch.serves(appId, posId)) {
                    listener.onNoAD(new AdError(5004, "no ad"));
                    return;
                }
                // The ad is only a text view naming posId, where the SDK shows a creative it
                // fetched from its server.
                TextView view = new TextView(activity);
                view.setText("GDT splash " + posId);
                view.setGravity(Gravity.CENTER);
                view.setTextColor(Color.WHITE);
                view.setBackgroundColor(Color.DKGRAY);
                view.setOnClickListener(v -> listener.onADClicked());
                container.removeAllViews();
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADPresent();
                listener.onADExposure();
                tick(listener, COUNTDOWN_MILLIS);
            }
        });
    }

    private static void tick(final SplashADListener listener, final long left) {
        if (left <= 0) {
            listener.onADDismissed();
            return;
        }
        listener.onADTick(left);
        AdSwitch.postDelayed(() -> tick(listener, left - 1000), 1000);
    }
}
