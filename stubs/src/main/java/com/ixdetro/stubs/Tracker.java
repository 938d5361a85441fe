package com.ixdetro.stubs;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in helper of the ad SDK stand-ins in stubs/: sends a tracking request off the main
 * thread, as an ad SDK reports exposures and clicks to its servers. Failures are dropped.
 */
public final class Tracker {
    private Tracker() {
    }

    public static void get(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        while (in.read() != -1) {
                            // drain
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception ignored) {
                    // a tracking failure is not the app's concern
                }
            }
        }).start();
    }
}
