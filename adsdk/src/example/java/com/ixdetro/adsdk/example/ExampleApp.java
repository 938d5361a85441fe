package com.ixdetro.adsdk.example;

import android.app.Application;
import android.widget.ImageView;

import com.ixdetro.adsdk.JAdSDK;
import com.ixdetro.adsdk.ads.config.JDownloadPolicy;
import com.ixdetro.adsdk.loader.ILoaderProxy;

/**
 * The example host app: builds the SDK at start with its own small image loader.
 */
public class ExampleApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        JAdSDK.get().setDebugMode(false)
                .setDownloadPolicy(JDownloadPolicy.POLICY_DEFAULT)
                .setLoader(new ExampleImageLoader())
                .build(this);
    }

    /**
     * A host's image loader. This one only remembers the URL on the view (a real app hands it to
     * its image library) and says which image was asked for.
     */
    static class ExampleImageLoader implements ILoaderProxy {
        @Override
        public void loadImage(ImageView imageView, String path) {
            imageView.setTag(path);
            imageView.setContentDescription(path);
        }
    }
}
