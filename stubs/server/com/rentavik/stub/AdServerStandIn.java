/*
 * A plain stand-in for the Rentavik ad server, not the real one: it serves the server lists, the
 * configuration, one ad response per zone, the tracking paths and video bytes from
 * stubs/server/adserver-data.properties, and remembers every request it receives.
 */
package com.rentavik.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * The ad-server stand-in on the port of "connect.singleAdHost" in rentavik.properties. Tests
 * start it in-process; {@link #main} runs it alone.
 */
public final class AdServerStandIn {

    private static final String DATA_FILE = "stubs/server/adserver-data.properties";

    private static final ResourceBundle SETTINGS = ResourceBundle.getBundle("com.rentavik.lib.constants.rentavik");

    private static final List<Received> RECEIVED = new ArrayList<Received>();

    private static HttpServer sServer;

    private static Properties sData;

    private AdServerStandIn() {
    }

    /** What one request brought: its method, path, query (null when none) and body. */
    public static final class Received {
        public final String method, path, query, body;

        Received(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + " " + body;
        }
    }

    /** Starts serving once; later calls do nothing. */
    public static synchronized void start() {
        if (sServer != null) {
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(DATA_FILE), StandardCharsets.UTF_8)) {
            sData = new Properties();
            sData.load(reader);
            String host = SETTINGS.getString("connect.singleAdHost");
            int port = Integer.parseInt(host.substring(host.lastIndexOf(':') + 1));
            sServer = HttpServer.create(new InetSocketAddress("localhost", port), 50);
            sServer.createContext("/", AdServerStandIn::handle);
            sServer.start();
        } catch (IOException e) {
            throw new IllegalStateException("The ad-server stand-in could not start", e);
        }
    }

    /** @return a copy of every request received, in order. */
    public static List<Received> received() {
        synchronized (RECEIVED) {
            return new ArrayList<Received>(RECEIVED);
        }
    }

    /** @return the first received request with this path, waiting up to the timeout; null if none. */
    public static Received await(String path, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (RECEIVED) {
            while (true) {
                for (Received r : RECEIVED) {
                    if (r.path.equals(path)) {
                        return r;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                try {
                    RECEIVED.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
        }
    }

    /** Forgets what was received. */
    public static void clear() {
        synchronized (RECEIVED) {
            RECEIVED.clear();
        }
    }

    /** Runs the stand-in alone until killed. */
    public static void main(String[] args) {
        start();
        System.out.println("Ad-server stand-in on localhost:" + sServer.getAddress().getPort());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        synchronized (RECEIVED) {
            RECEIVED.add(new Received(exchange.getRequestMethod(), path, query, body));
            RECEIVED.notifyAll();
        }
        String type = "application/json";
        String answer = null;
        if (path.equals(SETTINGS.getString("connect.adServerList")) || path.equals(SETTINGS.getString("connect.serverList"))) {
            answer = sData.getProperty("servers");
        } else if (path.equals(SETTINGS.getString("connect.confService"))) {
            answer = sData.getProperty("configuration");
        } else if (path.equals(SETTINGS.getString("connect.singleAdUri")) && query != null) {
            for (String param : query.split("&")) {
                if (param.startsWith("zone=")) {
                    answer = sData.getProperty("zone." + URLDecoder.decode(param.substring(5), StandardCharsets.UTF_8));
                }
            }
        } else if (path.startsWith("/track/")) {
            type = "text/plain";
            answer = "OK";
        }
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        if (path.startsWith("/video/")) {
            type = "video/mp4";
            bytes = new byte[4096];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) i;
            }
        }
        boolean found = answer != null || path.startsWith("/video/");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(found ? 200 : 404, found ? bytes.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
