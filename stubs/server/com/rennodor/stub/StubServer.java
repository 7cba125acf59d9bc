// Stand-in for the app's server and the blog API, which can't be had here: a small HTTP server on
// the JDK's own HTTP server, on a free loopback port. It answers every ServerApi call from
// server-data.json (ten items a page, filtered by the words sent), serves the pages whose
// og:video:url LinkPreviewFetcher reads, and one plain placeholder image. "{base}" in its data
// stands for its own address. Tests may change `data` and `status` while it runs.
package com.rennodor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {

    public static final int PAGE_SIZE = 10;

    public final JsonObject data;
    /** Device id to push token, for each accepted registration. */
    public final Map<String, String> registrations = new ConcurrentHashMap<>();
    /** The path and query of every list request, in order. */
    public final List<String> listRequests = new CopyOnWriteArrayList<>();
    /** The HTTP status of every reply. */
    public volatile int status = 200;
    private final HttpServer server;

    public StubServer() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/server-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/register", this::register);
        server.createContext("/api/naverblog/search", exchange ->
                send(exchange, ")]}',\n{\"result\":" + page(exchange, "blog") + "}", "application/json"));
        server.createContext("/api/naverblog/posts", exchange -> send(exchange, page(exchange, "posts"), "application/json"));
        server.createContext("/api/naverblog/tv", exchange -> send(exchange, page(exchange, "tv"), "application/json"));
        server.createContext("/page/", this::itemPage);
        server.createContext("/img.png", this::image);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void register(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject app = data.getAsJsonObject("app");
        String token = form.getOrDefault("reg_id", "");
        boolean accepted = app.get("package").getAsString().equals(form.get("package")) && !token.isEmpty();
        if (accepted)
            registrations.put(form.getOrDefault("device_id", ""), token);
        JsonObject reply = data.getAsJsonObject("settings").deepCopy();
        reply.addProperty("status", accepted ? "SUCESS" : "FAIL");
        reply.addProperty("update", compareVersions(form.getOrDefault("version", "0"), app.get("version").getAsString()) < 0 ? "true" : "false");
        reply.addProperty("web", app.get("web").getAsString());
        reply.addProperty("web_msg", app.get("web_msg").getAsString());
        send(exchange, reply.toString(), "application/json");
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0)
                return c;
        }
        return 0;
    }

    /** {"list":[...]}: the items of the list that hold any of the words sent, page by page. */
    private String page(HttpExchange exchange, String list) {
        listRequests.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery());
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String[] words = query.getOrDefault("keyword", "").trim().split("\\s+");
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        JsonArray matches = new JsonArray();
        for (JsonElement element : data.getAsJsonArray(list)) {
            JsonObject item = element.getAsJsonObject();
            String text = item.get("title").getAsString() + " " + item.get("content").getAsString();
            for (String word : words) {
                if (!word.isEmpty() && text.contains(word)) {
                    matches.add(item);
                    break;
                }
            }
        }
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(matches.size(), page * PAGE_SIZE); i++)
            items.add(matches.get(i));
        JsonObject reply = new JsonObject();
        reply.add("list", items);
        return reply.toString();
    }

    /** A page for each item: TV items carry the og:video:url of their video. */
    private void itemPage(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/page/".length());
        String meta = "";
        for (JsonElement element : data.getAsJsonArray("tv")) {
            if (element.getAsJsonObject().get("logNo").getAsString().equals(id))
                meta = "<meta property=\"og:video:url\" content=\"{base}/video?id=" + id + "&amp;play=1\">";
        }
        send(exchange, "<html><head><title>" + id + "</title>" + meta + "</head><body>" + id + "</body></html>", "text/html");
    }

    private void image(HttpExchange exchange) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/placeholder.png")) {
            send(exchange, in.readAllBytes(), "image/png");
        }
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty())
            return values;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private void send(HttpExchange exchange, String body, String type) throws IOException {
        send(exchange, body.replace("{base}", url()).getBytes(StandardCharsets.UTF_8), type + "; charset=utf-8");
    }

    private void send(HttpExchange exchange, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
