package com.qq.e.ads.nativ;

import android.content.Context;

import com.ixdetro.stubs.AdSwitch;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent GDT SDK's native ad loader: with non-empty ids it loads the asked
 * number of ads, otherwise (or while AdSwitch.noAd) it answers onNoAD. Callbacks come on the main
 * looper.
 */
public class NativeAD {
    private final String appId;
    private final String posId;
    private final NativeAdListener listener;
    private int loaded;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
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
                List<NativeADDataRef> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    list.add(new NativeADDataRef(appId, posId, loaded++));
                }
                listener.onADLoaded(list);
            }
        });
    }

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(AdError adError);

        void onADStatusChanged(NativeADDataRef ref);

        void onADError(NativeADDataRef ref, AdError adError);
    }
}
