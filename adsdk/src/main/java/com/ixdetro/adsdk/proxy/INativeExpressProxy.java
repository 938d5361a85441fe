/*
 * Proxy that loads a native express ad into a given container at the given width and height.
 */
package com.ixdetro.adsdk.proxy;

import android.widget.FrameLayout;

public interface INativeExpressProxy extends IAdProxy{

    void loadNativeExpressView(FrameLayout frameLayout, int width, int height);
}
