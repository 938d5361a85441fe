package com.ixdetro.adsdk.loader;

import android.support.annotation.Nullable;
import android.widget.ImageView;

/**
 * The host app's image loader, handed in through JAdSDK.setLoader.
 */
public interface ILoaderProxy {
    void loadImage(ImageView imageView, @Nullable String path);
}
