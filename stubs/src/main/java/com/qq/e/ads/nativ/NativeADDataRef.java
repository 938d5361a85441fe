package com.qq.e.ads.nativ;

import android.view.View;

import com.ixdetro.stubs.Tracker;

/**
 * Stand-in for the Tencent GDT SDK's native ad data. Its texts and URLs are made from the ids
 * and its index; exposure and click are reported to the ad's tracking URLs.
 */
public class NativeADDataRef {
    private final String base;
    private final int index;

    NativeADDataRef(String appId, String posId, int index) {
        this.base = "http://gdt.example/" + appId + "/" + posId + "/" + index;
        this.index = index;
    }

    public String getTitle() {
        return "GDT ad " + index;
    }

    public String getDesc() {
        return "GDT native ad " + index + " of " + base;
    }

    public String getImgUrl() {
        return base + "/img.png";
    }

    public String getIconUrl() {
        return base + "/icon.png";
    }

    /** Even indexes are app downloads, odd ones web pages. */
    public boolean isAPP() {
        // In the SDK this follows the ad's real type, not its index.
        return index % 2 == 0;
    }

    public void onExposured(View view) {
        Tracker.get(base + "/exposure");
    }

    public void onClicked(View view) {
        Tracker.get(base + "/click");
    }
}
