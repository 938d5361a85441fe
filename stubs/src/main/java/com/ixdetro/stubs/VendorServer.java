package com.ixdetro.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the vendor's servers (remote config, ad list, and the tracking, image and APK URLs
 * inside ads). It answers "/remote" with {"code":0,"res":CONFIG} and "/v1/ad/list" with
 * {"code":0,"res":ADS} from the JSON it was given, any other URL with 200 and a body (bytes for an
 * ".apk"), and records every URL asked for. It listens on 127.0.0.1 at a free port and becomes the
 * JVM's HTTP proxy, so the program's own URLs reach it unchanged.
 */
public class VendorServer {
    /** The bytes served for a URL ending in ".apk". */
    public static final byte[] APK = "PK stand-in apk".getBytes(StandardCharsets.UTF_8);

    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile String configJson;
    private volatile String adsJson;
    private HttpServer server;

    /**
     * @param configJson a JSON object of config keys and values
     * @param adsJson    a JSON array of the vendor's own ads
     */
    public VendorServer(String configJson, String adsJson) {
        this.configJson = configJson;
        this.adsJson = adsJson;
    }

    public void setConfig(String configJson) {
        this.configJson = configJson;
    }

    public void setAds(String adsJson) {
        this.adsJson = adsJson;
    }

    public VendorServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
        return this;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
        if (server != null) {
            server.stop(0);
        }
    }

    /** Every URL asked for so far, in order. */
    public List<String> requests() {
        return requests;
    }

    /** The URLs asked for so far that contain the given text. */
    public List<String> requests(String part) {
        List<String> found = new CopyOnWriteArrayList<>();
        for (String url : requests) {
            if (url.contains(part)) {
                found.add(url);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().toString();
        if (!uri.startsWith("http")) {
            uri = "http://" + exchange.getRequestHeaders().getFirst("Host") + uri;
        }
        requests.add(uri);
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (path.equals("/remote")) {
            body = ("{\"code\":0,\"res\":" + configJson + "}").getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/v1/ad/list")) {
            body = ("{\"code\":0,\"res\":" + adsJson + "}").getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith(".apk")) {
            body = APK;
            type = "application/vnd.android.package-archive";
        } else {
            body = ("ok " + path).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
