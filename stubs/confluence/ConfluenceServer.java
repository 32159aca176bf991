/*
 * A loopback HTTP server that takes the request path, without its leading slash, as the method
 * name and reads deviceId from the JSON body. It answers
 * {"<method>Result":{"resultSummary":[…],"resultData":…}}. A missing deviceId gives code 1 with
 * null data, and an unknown method gets 404. For each device it keeps the chosen packages not yet
 * reported installed, and it counts Beacon calls.
 */
package confluence;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Confluence server behind WasabiConfig.URL_CONFLUENCE, which can't be had here: a
 * small HTTP server on 127.0.0.1 that answers the services' Init, AppSelected, AppInstalled and
 * Beacon calls with real state. It keeps, per device, the packages that device chose and has not yet
 * reported installed. Run it with main(port), or in-process with start(port), and point the services
 * at url() through the system property syvino.services.url.
 */
public final class ConfluenceServer {
    /** What Init answers as isEnabled and popupEnabled. */
    public volatile boolean enabled = true;
    public volatile boolean popupEnabled = false;

    private final Map<String, Set<String>> pending = new HashMap<>();
    private final AtomicInteger beacons = new AtomicInteger();
    private final HttpServer server;

    private ConfluenceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ConfluenceServer start(int port) throws IOException {
        return new ConfluenceServer(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Confluence stand-in at " + start(Integer.parseInt(args[0])).url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int beacons() {
        return beacons.get();
    }

    public synchronized List<String> pending(String deviceId) {
        return new ArrayList<>(pending.getOrDefault(deviceId, new LinkedHashSet<>()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring(1);
        JsonObject request = JsonParser.parseReader(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject summary = new JsonObject();
        JsonElement data;
        if (!request.has("deviceId")) {
            summary.addProperty("resultCode", 1);
            summary.addProperty("resultMessage", "A device id is required.");
            data = JsonNull.INSTANCE;
        } else {
            data = answer(method, request.get("deviceId").getAsString(), request);
            summary.addProperty("resultCode", 0);
            summary.addProperty("resultMessage", "");
        }
        if (null == data) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        JsonArray summaries = new JsonArray();
        summaries.add(summary);
        JsonObject result = new JsonObject();
        result.add("resultSummary", summaries);
        result.add("resultData", data);
        JsonObject reply = new JsonObject();
        reply.add(method + "Result", result);
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JsonElement answer(String method, String deviceId, JsonObject request) {
        Set<String> chosen = pending.computeIfAbsent(deviceId, key -> new LinkedHashSet<>());
        switch (method) {
            case "Init":
                JsonObject init = new JsonObject();
                init.addProperty("isEnabled", enabled);
                init.addProperty("popupEnabled", popupEnabled);
                JsonArray packages = new JsonArray();
                chosen.forEach(packages::add);
                init.add("pendingPackageInstalls", packages);
                return init;
            case "AppSelected":
                chosen.add(request.get("packageName").getAsString());
                return new JsonPrimitive(true);
            case "AppInstalled":
                chosen.remove(request.get("packageName").getAsString());
                return new JsonPrimitive(true);
            case "Beacon":
                beacons.incrementAndGet();
                return new JsonPrimitive(true);
            default:
                return null;
        }
    }
}
