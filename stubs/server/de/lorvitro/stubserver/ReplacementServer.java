/*
 * Replaces every server the app calls, on one port and routed by path only: the catalogue server
 * (/capi-2.0a/..., see Catalog), the login/user server (/auth/..., /users, /watchlist, /wishlist,
 * /voucher/{code}, /feedback), the stream, download and cast media hosts (any path ending in
 * <Streaming>[_<bitrate>].mp4, HEAD and GET with Range) and the image hosts (any .jpg/.png path
 * answers one placeholder PNG). Users, sessions, lists, password requests and feedback live in
 * memory. Run: java -cp <classes>:stubs/server:<gson.jar> de.lorvitro.stubserver.ReplacementServer 8080
 */
package de.lorvitro.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ReplacementServer {

    /** Length of every media file; its bytes are made from the file name. */
    public static final int MEDIA_LENGTH = 256 * 1024;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern LIST_CALL = Pattern.compile("/(watchlist|wishlist)/(add|update|remove)/(\\d+)");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private static final byte[] PNG = png(16, 9, 0x808080);

    /** Feedback as the app sends it. */
    public record Feedback(String sender, String subject, String message, boolean debug) {}

    static class Entry {
        String id;
        int movieId;
        Double currentTime;
        Long createdDate;
    }

    static class User {
        String id, username, email, name;
        List<Entry> watchlist = new ArrayList<>(), wishlist = new ArrayList<>();
        int userNumber;
        long lastModifiedDate;
        boolean isDeleted;
        String socialAccountId, socialAccount, resetToken, lastModifiedBy;
        transient String password;
    }

    static class Session {
        String id, uid, path = "/";
        long createdOn, lastActive;
        transient User user;
    }

    private record Reply(int status, Object body) {}

    private final Catalog catalog = new Catalog();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "replacement-server");
        thread.setDaemon(true);
        return thread;
    });
    private final List<User> users = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<String> passwordRequests = new ArrayList<>();
    private final List<Feedback> feedback = new ArrayList<>();
    private int counter;
    private volatile boolean slowMedia;
    private volatile String failing;

    public ReplacementServer(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static void main(String[] args) throws InterruptedException {
        ReplacementServer server = new ReplacementServer(Integer.parseInt(args[0]));
        server.start();
        System.out.println("Replacement server on " + server.baseUrl());
        Thread.currentThread().join();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** While on, media bodies trickle (512 bytes every 50 ms), so a download stays in progress. */
    public void slowMedia(boolean on) {
        slowMedia = on;
    }

    /**
     * While set, requests to paths that start with this (e.g. "/feedback", "/capi-2.0a/") answer a
     * server error; null ends it.
     */
    public void failing(String path) {
        failing = path;
    }

    private boolean fails(String path) {
        String prefix = failing;
        return prefix != null && path.startsWith(prefix);
    }

    /** The addresses sent to /auth/forgot-password, in order. */
    public synchronized List<String> passwordRequests() {
        return new ArrayList<>(passwordRequests);
    }

    public synchronized List<Feedback> feedback() {
        return new ArrayList<>(feedback);
    }

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.endsWith(".mp4")) {
                media(exchange, method, path.substring(path.lastIndexOf('/') + 1));
            } else if (path.matches(".*\\.(jpe?g|png|gif|webp)")) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(PNG.length));
                exchange.sendResponseHeaders(200, method.equals("HEAD") ? -1 : PNG.length);
                // Every image path gets this same grey 16 by 9 PNG, labelled image/png even for
                // .jpg, .gif or .webp names, where an image host would serve the picture itself.
                exchange.getResponseBody().write(PNG);
            } else {
                Reply reply;
                if (path.startsWith("/capi-2.0a/")) {
                    String host = exchange.getRequestHeaders().getFirst("Host");
                    JsonObject document = method.equals("GET") ? catalog.answer(path, exchange.getRequestURI().getRawQuery(), host == null ? baseUrl() : "http://" + host + "/") : null;
                    reply = fails(path) ? error(500, "server error") : document == null ? error(404, "not found") : new Reply(200, document);
                } else {
                    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    JsonObject in = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                    synchronized (this) {
                        reply = fails(path) ? error(500, "server error") : user(method, path, in, sid(exchange.getRequestHeaders().getFirst("Cookie")));
                    }
                }
                byte[] bytes = GSON.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(reply.status(), bytes.length);
                exchange.getResponseBody().write(bytes);
            }
        } catch (IOException e) {
            // The size check abandons the connection after the headers.
        } catch (RuntimeException e) {
            try {
                exchange.sendResponseHeaders(400, -1);
            } catch (IOException ignored) {
                // Headers were already sent.
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * The login/user server. Lists, /users/me and PUT /users/{id} need the session from the sid
     * cookie and answer 401 without it.
     */
    private Reply user(String method, String path, JsonObject in, String sid) {
        long now = System.currentTimeMillis();
        String route = method + " " + path;
        switch (route) {
            case "POST /auth/login": {
                String name = text(in, "username") != null ? text(in, "username") : text(in, "email");
                User user = find(name);
                return user != null && user.password != null && user.password.equals(text(in, "password")) ? login(user) : error(401, "invalid");
            }
            case "POST /auth/facebook-token":
            case "POST /auth/google-idtoken": {
                String kind = path.contains("facebook") ? "facebook" : "google";
                String token = text(in, kind.equals("facebook") ? "access_token" : "id_token");
                if (token == null || token.isEmpty()) {
                    return error(400, "token missing");
                }
                // The token is never sent to Facebook or Google for checking: one seen before logs
                // that user back in, and any other non-empty token makes a new user.
                for (User user : users) {
                    if (kind.equals(user.socialAccount) && token.equals(user.socialAccountId)) {
                        return login(user);
                    }
                }
                User user = newUser(kind + "-" + (users.size() + 1), null, null);
                user.socialAccount = kind;
                user.socialAccountId = token;
                return login(user);
            }
            case "POST /auth/forgot-password": {
                String name = text(in, "username");
                passwordRequests.add(name);
                if (find(name) != null) {
                    // Only a reset token is stored and no mail goes out; the name was already
                    // recorded for passwordRequests(), even when no user has it.
                    find(name).resetToken = UUID.randomUUID().toString();
                }
                return success();
            }
            case "POST /auth/logout":
                sessions.remove(sid);
                return success();
            case "POST /feedback":
                // Kept only in memory for feedback(); nothing is forwarded anywhere.
                feedback.add(new Feedback(text(in, "sender"), text(in, "subject"), text(in, "message"), in.has("debug") && in.get("debug").getAsBoolean()));
                return success();
            case "POST /users": {
                String email = text(in, "email");
                if (email == null || text(in, "password") == null) {
                    return error(400, "email and password required");
                }
                if (find(email) != null) {
                    return error(409, "E-Mail-Adresse ist bereits registriert");
                }
                return new Reply(201, newUser(text(in, "username") != null ? text(in, "username") : email, email, text(in, "password")));
            }
            default:
                break;
        }
        if (method.equals("GET") && path.startsWith("/voucher/")) {
            JsonObject voucher = catalog.voucher(path.substring("/voucher/".length()));
            return voucher != null ? new Reply(200, voucher) : new Reply(404, successObject(false));
        }
        Session session = sessions.get(sid);
        if (!path.matches("/(users|watchlist|wishlist)/.*|/(watchlist|wishlist)")) {
            return error(404, "not found");
        }
        if (session == null) {
            return error(401, "not logged in");
        }
        session.lastActive = now;
        User user = session.user;
        if (route.equals("GET /users/me")) {
            return new Reply(200, user);
        }
        if (route.equals("GET /watchlist") || route.equals("GET /wishlist")) {
            return new Reply(200, path.equals("/watchlist") ? user.watchlist : user.wishlist);
        }
        if (method.equals("PUT") && path.startsWith("/users/")) {
            if (!path.equals("/users/" + user.id)) {
                return error(403, "not your account");
            }
            String email = text(in, "email");
            String password = text(in, "password");
            if (email == null && password == null) {
                return error(400, "email or password required");
            }
            if (email != null && find(email) != null && find(email) != user) {
                return error(409, "E-Mail-Adresse ist bereits registriert");
            }
            if (email != null) {
                user.email = email;
                user.username = email;
            }
            if (password != null) {
                user.password = password;
            }
            user.lastModifiedDate = now;
            user.lastModifiedBy = user.id;
            return new Reply(200, user);
        }
        Matcher call = LIST_CALL.matcher(path);
        if (!method.equals("POST") || !call.matches() || route.startsWith("POST /wishlist/update/")) {
            return error(404, "not found");
        }
        boolean watch = call.group(1).equals("watchlist");
        List<Entry> list = watch ? user.watchlist : user.wishlist;
        int movieId = Integer.parseInt(call.group(3));
        Entry entry = list.stream().filter(e -> e.movieId == movieId).findFirst().orElse(null);
        if (call.group(2).equals("remove")) {
            list.remove(entry);
            return success();
        }
        if (catalog.movie(call.group(3)) == null) {
            return new Reply(404, successObject(false));
        }
        if (entry == null) {
            entry = new Entry();
            entry.id = (watch ? "w-" : "x-") + ++counter;
            entry.movieId = movieId;
            entry.currentTime = watch ? 0.0 : null;
            entry.createdDate = watch ? null : now;
            list.add(entry);
        }
        if (call.group(2).equals("update") && in.has("currentTime")) {
            entry.currentTime = in.get("currentTime").getAsDouble();
        }
        return success();
    }

    private Reply login(User user) {
        Session session = new Session();
        session.id = UUID.randomUUID().toString().replace("-", "");
        session.uid = user.id;
        session.createdOn = session.lastActive = System.currentTimeMillis();
        session.user = user;
        sessions.put(session.id, session);
        return new Reply(200, session);
    }

    private User newUser(String username, String email, String password) {
        User user = new User();
        user.userNumber = users.size() + 1;
        user.id = "u-" + user.userNumber;
        user.username = username;
        user.email = email;
        user.password = password;
        user.lastModifiedDate = System.currentTimeMillis();
        users.add(user);
        return user;
    }

    /** The user whose e-mail address or user name is this, ignoring case. */
    private User find(String name) {
        for (User user : users) {
            if (name != null && (name.equalsIgnoreCase(user.email) || name.equalsIgnoreCase(user.username))) {
                return user;
            }
        }
        return null;
    }

    /**
     * One media file: 200 with the whole body, or 206 with Content-Range for a Range request;
     * 404 unless the name is a film's Streaming stem with an optional bitrate suffix.
     */
    private void media(HttpExchange exchange, String method, String name) throws IOException {
        Headers headers = exchange.getResponseHeaders();
        if (!catalog.streams.contains(name.replaceFirst("(_\\d+)?\\.mp4$", "")) || !(method.equals("GET") || method.equals("HEAD"))) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] bytes = mediaBytes(name);
        int from = 0, to = bytes.length - 1, status = 200;
        headers.set("Content-Type", "video/mp4");
        headers.set("Accept-Ranges", "bytes");
        headers.set("ETag", "\"" + Integer.toHexString(name.hashCode()) + "\"");
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null) {
            Matcher matcher = RANGE.matcher(range.trim());
            if (matcher.matches() && !matcher.group(1).isEmpty()) {
                from = Integer.parseInt(matcher.group(1));
                to = matcher.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(matcher.group(2)));
            } else if (matcher.matches() && !matcher.group(2).isEmpty()) {
                from = Math.max(0, bytes.length - Integer.parseInt(matcher.group(2)));
            } else {
                from = bytes.length;
            }
            if (from > to) {
                headers.set("Content-Range", "bytes */" + bytes.length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            headers.set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        headers.set("Content-Length", String.valueOf(to - from + 1));
        exchange.sendResponseHeaders(status, method.equals("HEAD") ? -1 : to - from + 1);
        if (method.equals("GET")) {
            // Switching slowMedia off sends the rest at once.
            for (; slowMedia && to - from >= 512; from += 512) {
                exchange.getResponseBody().write(bytes, from, 512);
                exchange.getResponseBody().flush();
                LockSupport.parkNanos(50_000_000L);
            }
            exchange.getResponseBody().write(bytes, from, to - from + 1);
        }
    }

    /** An MP4 file-type box followed by bytes drawn from the file name. */
    static byte[] mediaBytes(String name) {
        byte[] bytes = new byte[MEDIA_LENGTH];
        // Only this 24-byte ftyp box is MP4 structure; the filler after it has no movie or track
        // boxes, so unlike a stream host's file it holds nothing a player can decode.
        byte[] head = "\0\0\0\u0018ftypmp42\0\0\0\0mp42isom".getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(head, 0, bytes, 0, head.length);
        int seed = name.hashCode();
        for (int i = head.length; i < bytes.length; i++) {
            seed = seed * 1103515245 + 12345;
            bytes[i] = (byte) (seed >>> 16);
        }
        return bytes;
    }

    /** A plain RGB PNG of one colour. */
    private static byte[] png(int width, int height, int rgb) {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                deflater.write(0);
                for (int x = 0; x < width; x++) {
                    deflater.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(name);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** The decoded value of a query parameter, or null. */
    static String param(String rawQuery, String key) {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith(key + "=")) {
                    return URLDecoder.decode(pair.substring(key.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static String sid(String cookie) {
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                if (part.trim().startsWith("sid=")) {
                    return part.trim().substring(4);
                }
            }
        }
        return null;
    }

    private static String text(JsonObject in, String key) {
        JsonElement value = in.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject successObject(boolean success) {
        JsonObject object = new JsonObject();
        object.addProperty("success", success);
        return object;
    }

    private static Reply success() {
        return new Reply(200, successObject(true));
    }

    private static Reply error(int status, String message) {
        JsonObject object = new JsonObject();
        object.addProperty("error", message);
        return new Reply(status, object);
    }
}
