/*
 * Sends a GET or a form POST on a pool thread and delivers the result on the main thread through
 * one listener call: the body as a UTF-8 string, or the exception. doGet and doPost differ only in
 * whether a form body is built, and send picks the method from that.
 */
package com.ixdetro.adsdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.ixdetro.adsdk.thread.ThreadPoolUtils;
import com.ixdetro.adsdk.utils.UrlParse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP through HttpURLConnection on the SDK's threads; the result comes back on the main thread.
 */
public class HttpUtils {
    /**
     * Applied to both connecting and reading, 15 seconds each.
     */
    private static final int TIMEOUT_MILLIS = 15000;
    /**
     * Created when the class loads; every caller shares it and its main-thread Handler.
     */
    private static final HttpUtils instance = new HttpUtils();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpUtils getInstance() {
        return instance;
    }

    public void doGet(Context context, final String url, @NonNull final HttpCallbackStringListener listener) {
        // A null form makes send use a GET.
        request(url, null, listener);
    }

    public void doPost(Context context, final String url, @NonNull final HttpCallbackStringListener listener,
                       Map<String, String> params) {
        // UrlParse.buildMap turns the map into the form body, and a non-null body makes the
        // request a POST.
        request(url, UrlParse.buildMap(params), listener);
    }

    /**
     * The listener gets exactly one call on the main thread: onFinish with the body, or onError
     * with whatever was thrown.
     */
    private void request(final String url, final String form, final HttpCallbackStringListener listener) {
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = send(url, form);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(response);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        });
    }

    private static String send(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (form != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The body is written before getResponseCode, which is the call that sends the
                // request and reads the status.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Any status outside 200 to 299 becomes an IOException, and the error body is not
            // read.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                // Decoded as UTF-8, whatever charset the response names.
                return new String(body.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
