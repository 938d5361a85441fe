/*
 * Default HttpManager that passes requests to the HttpUtils singleton and downloads to
 * DownloadService, using the application from JUtils. Exceptions from the string callbacks are
 * turned into their toString text before they reach HttpManager.Callback.
 */
package com.ixdetro.adsdk.net;

import android.support.annotation.NonNull;

import com.ixdetro.adsdk.service.DownloadService;
import com.ixdetro.adsdk.utils.JUtils;
import com.ixdetro.adsdk.utils.UrlParse;

import java.util.Map;

/**
 * 注意: 这里只做简单意义上的处理
 */
public class DefaultHttpUtils implements HttpManager {

    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull final Callback callBack) {
        // The url is joined directly with the text from UrlParse.buildMap(params), so the url must
        // already end where that text can follow, as the JConst endpoints ending in '?' do.
        HttpUtils.getInstance().doGet(JUtils.getApp(), url + UrlParse.buildMap(params), new HttpCallbackStringListener() {
            @Override
            public void onFinish(@NonNull String response) {
                callBack.onResponse(response);
            }

            @Override
            public void onError(@NonNull Exception e) {
                callBack.onError(e.toString());
            }
        });
    }

    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull final Callback callBack) {
        // POST leaves the url unchanged and passes params to doPost as its last argument.
        HttpUtils.getInstance().doPost(JUtils.getApp(), url, new HttpCallbackStringListener() {
            @Override
            public void onFinish(@NonNull String response) {
                callBack.onResponse(response);
            }

            @Override
            public void onError(@NonNull Exception e) {
                callBack.onError(e.toString());
            }
        }, params);
    }

    @Override
    public void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull final FileCallback callback) {
        // Exceptions thrown while setting up the download are caught and printed here and are not
        // passed to callback.
        try {
            DownloadService.Builder.create(url)
                    .setStoreDir(path)
                    .setStoreFileName(fileName)
                    .setIsSendBroadcast(true)
                    .setFileCallback(callback)
                    .build(JUtils.getApp().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
