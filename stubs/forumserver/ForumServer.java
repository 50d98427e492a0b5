/*
 * Stand-in for the app's PHP forum server: login.php, post.php and forum_posting.php, kept in memory on the
 * JDK's HttpServer. The tests and the README's start command run it in-process. Every answer is HTTP 200
 * with a JSON body holding "code" and "msg", which is what the app reads.
 */
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ForumServer {
    private static final int PAGE_SIZE = 10;

    private final HttpServer server;
    private final Set<String> expertPhones;
    private final Map<String, JSONObject> usersByPhone = new HashMap<>();
    private final Map<String, JSONObject> usersById = new HashMap<>();
    /** Oldest first. */
    private final List<JSONObject> posts = new ArrayList<>();

    /** Starts serving on the loopback address; port 0 takes a free one. */
    public ForumServer(int port, String... expertPhones) throws IOException {
        this.expertPhones = new HashSet<>(Arrays.asList(expertPhones));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject request = body.isBlank() ? new JSONObject() : new JSONObject(body);
            answer = answer(exchange.getRequestURI().getPath(), exchange.getRequestURI().getQuery(), request);
        } catch (JSONException | NumberFormatException e) {
            answer = reply(400, "Bad request: " + e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject answer(String path, String query, JSONObject request) throws JSONException {
        switch (path) {
            case "/login.php":
                return login(request);
            case "/post.php":
                return post(request);
            case "/forum_posting.php":
                return list(query, request);
            default:
                return reply(404, "No such page: " + path);
        }
    }

    private JSONObject login(JSONObject request) throws JSONException {
        String name = request.optString("name");
        String phoneNo = request.optString("phone_no");
        if (name.isEmpty() || phoneNo.isEmpty()) {
            return reply(400, "Name and phone number are required");
        }
        JSONObject user = usersByPhone.get(phoneNo);
        if (user == null) {
            user = new JSONObject()
                    .put("user_id", String.valueOf(usersByPhone.size() + 1))
                    .put("name", name)
                    .put("phone_no", phoneNo)
                    .put("is_expert", expertPhones.contains(phoneNo) ? "1" : "0");
            usersByPhone.put(phoneNo, user);
            usersById.put(user.getString("user_id"), user);
        }
        JSONObject answer = reply(200, "Welcome " + user.getString("name"));
        for (String key : new String[]{"user_id", "name", "phone_no", "is_expert"}) {
            answer.put(key, user.getString(key));
        }
        return answer;
    }

    private JSONObject post(JSONObject request) throws JSONException {
        JSONObject user = usersById.get(request.optString("user_id"));
        String message = request.optString("userMessage");
        if (user == null || message.isEmpty()) {
            return reply(400, "Unknown user or empty message");
        }
        String forumType = request.optString("forum_type");
        boolean expert = user.getString("is_expert").equals("1");
        if (forumType.equals("expert") && !expert) {
            return reply(403, "Only experts may post in the expert forum");
        }
        posts.add(new JSONObject()
                .put("post_id", String.valueOf(posts.size() + 1))
                .put("username", user.getString("name"))
                .put("user_level", expert ? "Expert" : "Member")
                .put("forum_type", forumType)
                .put("quote_text", request.optString("quote_text"))
                .put("userMessage", message)
                .put("date_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        return reply(200, "Your post has been added");
    }

    /**
     * Newest first, that forum only. A search lists every match; otherwise "page" (from 1) picks ten.
     */
    private JSONObject list(String query, JSONObject request) throws JSONException {
        String forumType = request.optString("forum_type");
        boolean originalOnly = request.optString("original_post").equals("1");
        String search = request.has("search_query") ? request.getString("search_query") : null;
        List<JSONObject> rows = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            JSONObject post = posts.get(i);
            if (post.getString("forum_type").equals(forumType)
                    && !(originalOnly && !post.getString("quote_text").isEmpty())
                    && (search == null || post.getString("username").contains(search))) {
                rows.add(post);
            }
        }
        if (search == null) {
            int from = (pageOf(query) - 1) * PAGE_SIZE;
            rows = rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE_SIZE, rows.size()));
        }
        if (rows.isEmpty()) {
            return reply(404, "No posts found");
        }
        return reply(200, rows.size() + " posts").put("post_array", new JSONArray(rows));
    }

    private static int pageOf(String query) {
        if (query != null) {
            for (String part : query.split("&")) {
                if (part.startsWith("page=")) {
                    return Math.max(1, Integer.parseInt(part.substring("page=".length())));
                }
            }
        }
        return 1;
    }

    private static JSONObject reply(int code, String msg) {
        return new JSONObject(Map.of("code", code, "msg", msg));
    }
}
