/*
 * Stand-in for the Galvera API: a small server on this machine (the JDK's com.sun.net.httpserver) with its data
 * from a JSON file (stubs/galvera-api.json). It keeps the likes of each user and video, answers the suggested-videos
 * search, gives each identity a selection of each A/B test (or the test's winner), signs devices in, and records the
 * selections, conversions and events that reach it.
 * Start: GalveraApiServer <data file> <port>   (port 0 takes a free port)
 */
package com.galvera.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GalveraApiServer implements HttpHandler {
    private final HttpServer server;
    private final JSONArray videos;
    private final JSONArray tests;
    private final HashMap<Integer, HashSet<String>> likes = new HashMap<>();
    private final HashMap<String, String> users = new HashMap<>();
    private final HashMap<String, List<JSONObject>> posted = new HashMap<>();

    public GalveraApiServer(String dataFile, int port) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        videos = data.getJSONArray("videos");
        tests = data.getJSONArray("abtests");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // The bodies posted to a path such as "event/abtest" or "abtest/tests/ID/selections"
    public synchronized List<JSONObject> posted(String path) {
        return new ArrayList<>(posted.getOrDefault(path, new ArrayList<>()));
    }

    public static void main(String[] args) throws Exception {
        GalveraApiServer api = new GalveraApiServer(args[0], Integer.parseInt(args[1]));
        System.out.println("Galvera API replacement at http://127.0.0.1:" + api.getPort() + "/");
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring(1);
        String user = exchange.getRequestHeaders().getFirst("X-Galvera-User");
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        HashMap<String, String> query = new HashMap<>();
        if (exchange.getRequestURI().getRawQuery() != null) {
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        Object answer = null;
        int status = 200;
        try {
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            String[] parts = path.split("/");
            if (method.equals("GET") && path.equals("abtest/tests")) {
                answer = selections(query.get("identity"));
            } else if (method.equals("POST") && (path.startsWith("event/") || path.matches("abtest/tests/[^/]+/(selections|conversions)"))) {
                posted.computeIfAbsent(path, p -> new ArrayList<>()).add(body);
                answer = new JSONObject();
            } else if (method.equals("POST") && path.equals("auth/device")) {
                // sign-in stand-in: each device gets a user of its own
                String device = body.optString("device");
                users.putIfAbsent(device, String.valueOf(1000 + users.size()));
                answer = new JSONObject().put("id", users.get(device));
            } else if (method.equals("GET") && parts.length == 2 && parts[0].equals("videos")) {
                answer = video(find(Integer.parseInt(parts[1])), user);
            } else if (method.equals("GET") && path.equals("search")) {
                JSONArray found = new JSONArray();
                int exclude = Integer.parseInt(query.get("id"));
                int limit = Integer.parseInt(query.get("limit"));
                for (int i = 0; i < videos.length() && found.length() < limit; i++) {
                    if (videos.getJSONObject(i).getInt("id") != exclude) {
                        found.put(video(videos.getJSONObject(i), user));
                    }
                }
                answer = found;
            } else if ((method.equals("PUT") || method.equals("DELETE")) && parts.length == 3 && path.startsWith("me/likes/")) {
                if (user == null) {
                    status = 401;
                } else {
                    JSONObject video = find(Integer.parseInt(parts[2]));
                    HashSet<String> likers = likes.computeIfAbsent(video.getInt("id"), id -> new HashSet<>());
                    boolean changed = method.equals("PUT") ? likers.add(user) : likers.remove(user);
                    if (changed) {
                        video.put("likes_count", video.getInt("likes_count") + (method.equals("PUT") ? 1 : -1));
                    }
                    answer = video(video, user);
                }
            } else {
                status = 404;
            }
        } catch (RuntimeException | JSONException e) {
            status = 400;
        }
        if (answer == null && status == 200) {
            status = 404;
        }
        byte[] bytes = status == 200 ? answer.toString().getBytes(StandardCharsets.UTF_8) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject find(int id) throws JSONException {
        for (int i = 0; i < videos.length(); i++) {
            if (videos.getJSONObject(i).getInt("id") == id) {
                return videos.getJSONObject(i);
            }
        }
        return null;
    }

    // The video as the user sees it
    private JSONObject video(JSONObject video, String user) throws JSONException {
        if (video == null) {
            return null;
        }
        HashSet<String> likers = likes.get(video.getInt("id"));
        return new JSONObject(video.toString()).put("user_liked", likers != null && likers.contains(user));
    }

    // Each test gives its winner, or an alternative that stays the same for the identity
    private JSONArray selections(String identity) throws JSONException {
        JSONArray answer = new JSONArray();
        for (int i = 0; i < tests.length(); i++) {
            JSONObject test = tests.getJSONObject(i);
            JSONArray alternatives = test.getJSONArray("alternatives");
            String winner = test.optString("winner");
            String selection = winner.isEmpty()
                    ? alternatives.getString(Math.floorMod((identity + test.getString("id")).hashCode(), alternatives.length()))
                    : winner;
            answer.put(new JSONObject().put("id", test.getString("id")).put("selection", selection).put("winner", winner));
        }
        return answer;
    }
}
