package com.qq.e.ads.nativ;

import android.content.Context;

import com.ixdetro.stubs.AdSwitch;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent GDT SDK's express (template) native ad loader: with non-empty ids it
 * loads the asked number of express views, otherwise (or while AdSwitch.noAd) it answers onNoAD.
 * Callbacks come on the main looper.
 */
public class NativeExpressAD {
    private final Context context;
    private final ADSize adSize;
    private final String appId;
    private final String posId;
    private final NativeExpressADListener listener;
    private int loaded;

    public NativeExpressAD(Context context, ADSize adSize, String appId, String posId,
                           NativeExpressADListener listener) {
        this.context = context;
        this.adSize = adSize;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The policy is ignored here, while the SDK uses it to decide whether the user must confirm
     * before an app download starts.
     */
    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    public void loadAD(final int count) {
        AdSwitch.post(new Runnable() {
            @Override
            public void run() {
                if (!AdSwitch.serves(appId, posId)) {
                    listener.onNoAD(new AdError(5004, "no ad"));
                    return;
                }
                List<NativeExpressADView> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    list.add(new NativeExpressADView(context, adSize,
                            "GDT express ad " + (loaded++) + " of " + posId, listener));
                }
                listener.onADLoaded(list);
            }
        });
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError adError);

        void onADLoaded(List<NativeExpressADView> list);

        /**
         * This stub only ever calls onNoAD, onADLoaded and onRenderSuccess, while the SDK also
         * reports render failures, exposures, clicks and closes.
         */
        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}
