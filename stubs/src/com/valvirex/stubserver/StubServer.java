/*
 * Stand-in for the app's backend server (none can be reached here): a small HTTP server on
 * 127.0.0.1 that answers the endpoints of com.valvirex.customer.net.ApiService under /api/, serves
 * uploaded photos under /static/uploads/photos/ and the web pages the app opens (notices, user
 * terms, private delivery), and on a second port stands in for the S3 bucket the share screenshots go
 * to (path-style PUT /<bucket>/<key>; start() points the app's s3.endpoint at s3Url()). Data lives in
 * memory, seeded from stubs/server-data.json (or the path
 * in System property stub.data).
 * Run on its own: mvn -q compile exec:java -Dexec.mainClass=com.valvirex.stubserver.StubServer [-Dexec.args=PORT]
 */
package com.valvirex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {
    private static StubServer current;
    private static int lastPort;

    private final Store store;
    private final Map<String, Handlers.Route> routes;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, byte[]> s3Objects = new java.util.concurrent.ConcurrentHashMap<>();
    private static int lastS3Port;
    /** Takes the S3 port of the server before it again, like the HTTP port, so the app's endpoint stays good. */
    private final java.net.ServerSocket s3 = openS3();

    private StubServer(int port) throws IOException {
        store = new Store(System.getProperty("stub.data", "stubs/server-data.json"));
        routes = Handlers.routes(store);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        http.start();
        executor.execute(this::serveS3);
        store.base = baseUrl();
    }

    /**
     * Starts a server with fresh data and points api.base.url at it. A server started earlier in
     * this process is stopped first and its port taken again, so URLs the app built once stay good.
     */
    public static synchronized StubServer start() throws IOException {
        if (current != null) {
            current.stop();
        }
        try {
            current = new StubServer(lastPort != 0 ? lastPort : portOf(System.getProperty("api.base.url")));
        } catch (IOException e) {
            current = new StubServer(0);
        }
        lastPort = current.http.getAddress().getPort();
        System.setProperty("api.base.url", current.baseUrl());
        System.setProperty("s3.endpoint", current.s3Url());
        return current;
    }

    /** The port of a URL on this machine, so a port chosen before the app started is kept; else 0. */
    private static int portOf(String url) {
        return url != null && url.startsWith("http://127.0.0.1:") ? Integer.parseInt(url.substring(17)) : 0;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private static java.net.ServerSocket openS3() throws IOException {
        java.net.InetAddress host = java.net.InetAddress.getByName("127.0.0.1");
        java.net.ServerSocket socket;
        try {
            socket = new java.net.ServerSocket(lastS3Port, 50, host);
        } catch (IOException e) {
            socket = new java.net.ServerSocket(0, 50, host);
        }
        lastS3Port = socket.getLocalPort();
        return socket;
    }

    /** The S3 stand-in's endpoint. */
    public String s3Url() {
        return "http://127.0.0.1:" + s3.getLocalPort();
    }

    public void stop() {
        http.stop(0);
        try {
            s3.close();
        } catch (IOException ignored) {
        }
        executor.shutdownNow();
    }

    /**
     * S3 stand-in: each PUT keeps its object and answers its MD5 as "ETag", spelt as S3 spells it
     * (the SDK looks the header up by that exact name, which HttpServer would rewrite as "Etag");
     * a GET answers the object kept.
     */
    private void serveS3() {
        while (!s3.isClosed()) {
            try (java.net.Socket socket = s3.accept()) {
                InputStream in = socket.getInputStream();
                OutputStream out = socket.getOutputStream();
                String[] request = readLine(in).split(" ");
                int length = 0;
                boolean chunked = false;
                // Only Content-Length, Expect and x-amz-content-sha256 are read here, and the
                // Authorization header is never looked at, so any request is accepted. S3, by
                // contrast, answers 403 to a request that is unsigned or whose signature does not
                // match.
                for (String line; !(line = readLine(in)).isEmpty(); ) {
                    String name = line.substring(0, line.indexOf(':')).trim().toLowerCase();
                    String value = line.substring(line.indexOf(':') + 1).trim();
                    chunked |= name.equals("x-amz-content-sha256") && value.startsWith("STREAMING-");
                    if (name.equals("content-length")) {
                        length = Integer.parseInt(value);
                    } else if (name.equals("expect")) {
                        out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                        out.flush();
                    }
                }
                byte[] body = new byte[length];
                for (int n = 0; n < length; ) {
                    n += Math.max(0, in.read(body, n, length - n));
                }
                if (chunked) {
                    // aws-chunked: "<hex size>;chunk-signature=...\r\n<data>\r\n" until a 0 size
                    ByteArrayOutputStream data = new ByteArrayOutputStream();
                    // Each chunk's chunk-signature is cut off at the ";" and never checked, and
                    // the trailing signature chunk is not checked either. S3, by contrast, rejects
                    // a streaming upload whose chunk signatures do not match.
                    for (int i = 0, eol, size; ; i = eol + 2 + size + 2) {
                        eol = new String(body, i, body.length - i, StandardCharsets.ISO_8859_1).indexOf("\r\n") + i;
                        size = Integer.parseInt(new String(body, i, eol - i, StandardCharsets.ISO_8859_1).split(";")[0], 16);
                        if (size == 0) {
                            break;
                        }
                        data.write(body, eol + 2, size);
                    }
                    body = data.toByteArray();
                }
                if (request[0].equals("GET")) {
                    byte[] object = s3Objects.get(request[1]);
                    // A missing key gets a bare 404 with an empty body. S3, by contrast, sends an
                    // XML error body with the code NoSuchKey, or NoSuchBucket when the bucket does
                    // not exist.
                    out.write(((object == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK") + "\r\nContent-Length: "
                            + (object == null ? 0 : object.length) + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    out.write(object == null ? new byte[0] : object);
                    out.flush();
                    continue;
                }
                // Every method other than GET lands here and stores its body under the path with a
                // 200 and an ETag. That includes DELETE and HEAD, so a DELETE keeps an empty
                // object rather than removing it, and a HEAD overwrites the object. In S3, DELETE
                // removes the object and HEAD only returns its headers.
                StringBuilder md5 = new StringBuilder();
                for (byte b : java.security.MessageDigest.getInstance("MD5").digest(body)) {
                    md5.append(String.format("%02x", b));
                }
                // The first path segment is never checked as a bucket, so a PUT to any path
                // succeeds. S3, by contrast, refuses a PUT to a bucket that does not exist.
                s3Objects.put(request[1], body);
                out.write(("HTTP/1.1 200 OK\r\nETag: \"" + md5 + "\"\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            } catch (Exception e) {
                if (!s3.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    /** The last SMS code sent to the phone and not used yet, as logged. */
    public static String lastSmsCode(String phone) {
        synchronized (current.store) {
            return current.store.smsCodes.get(phone);
        }
    }

    /** The contact number a device token was registered with, or null. */
    public static String deviceContact(String deviceToken) {
        synchronized (current.store) {
            return current.store.devices.get(deviceToken);
        }
    }

    /** Feedback received, as "phone: text", oldest first. */
    public static java.util.List<String> feedbacks() {
        synchronized (current.store) {
            return new java.util.ArrayList<>(current.store.feedbacks);
        }
    }

    /** Gives the user a coupon (by id) with a status (0 usable) and the time it was given, as an admin would. */
    public static void giveCoupon(String phone, int couponId, int status, long updateTime) {
        synchronized (current.store) {
            Store.UserCoupon c = current.store.addCoupon(current.store.userByPhone(phone),
                    current.store.coupon("id", String.valueOf(couponId)));
            c.status = status;
            c.updateTime = updateTime;
        }
    }

    /** Puts up the ad under a data key ("launch_ad", "pop_ad") from its JSON, or takes it down (null), as an admin would. */
    public static void setAd(String key, String json) {
        synchronized (current.store) {
            current.store.data.add(key, json == null ? null : JsonParser.parseString(json));
        }
    }

    /** The object stored in the S3 stand-in under /<bucket>/<key>, or null. */
    public static byte[] s3Object(String bucket, String key) {
        return current.s3Objects.get("/" + bucket + "/" + key);
    }

    /** Approves an order's uploaded share screenshot: its share coupon becomes the order's offline discount, as the shop would. */
    public static void approveShareImage(int orderId) {
        synchronized (current.store) {
            Store.Order o = current.store.order(orderId);
            if (!o.json.has("offlineDiscountImage")) {
                throw new IllegalStateException("no share screenshot uploaded for order " + orderId);
            }
            o.json.addProperty("offlineDiscount", o.json.get("offlineCoupon").getAsDouble());
        }
    }

    /** Moves an order to a status (0 waiting confirm ... 4 finished) now, as the shop and courier would. */
    public static void setOrderStatus(int orderId, int status) {
        synchronized (current.store) {
            Store.Order o = current.store.order(orderId);
            for (int s = o.json.get("status").getAsInt() + 1; s <= status; s++) {
                current.store.setStatus(o, s, System.currentTimeMillis());
            }
            o.json.addProperty("status", status);
        }
    }

    public static void main(String[] args) throws Exception {
        lastPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println("Stub server at " + start().baseUrl());
        Thread.currentThread().join();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        int status = 200;
        byte[] out;
        try {
            if (path.startsWith("/api/")) {
                Handlers.Route route = routes.get(ex.getRequestMethod() + " " + path.substring(5));
                JsonObject json;
                if (route == null) {
                    status = 404;
                    json = Handlers.fail(404, "接口不存在").json;
                } else {
                    Request request = new Request(ex);
                    synchronized (store) {
                        try {
                            json = route.handle(request);
                            json.addProperty("code", 0);
                            if (!json.has("message")) {
                                json.addProperty("message", "成功");
                            }
                        } catch (Handlers.Fail f) {
                            json = f.json;
                        }
                    }
                }
                String text = new Gson().toJson(json).replace("{base}", store.base);
                System.out.println(ex.getRequestMethod() + " " + path + " -> " + json.get("code"));
                out = text.getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/static/uploads/photos/")) {
                type = "image/png";
                String name = path.substring(path.lastIndexOf('/') + 1);
                boolean seeded;
                synchronized (store) {
                    out = store.photos.get(name);
                    seeded = !name.isEmpty() && seeded(store.data, name);
                }
                if (out == null && seeded) {
                    out = placeholder(path);
                } else if (out == null) {
                    status = 404;
                    type = "text/plain; charset=utf-8";
                    out = "not found".getBytes(StandardCharsets.UTF_8);
                }
            } else {
                type = "text/html; charset=utf-8";
                String body;
                synchronized (store) {
                    body = page(path);
                }
                if (body == null) {
                    status = 404;
                    body = "not found";
                }
                String title = path.equals("/user/term") ? "<title>用户协议</title>" : "";
                out = ("<html><head><meta charset=\"utf-8\">" + title + "</head><body>" + body + "</body></html>")
                        .getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The notice page (/notify/view/ID), the user terms and the private-delivery pages. */
    private String page(String path) {
        if (path.equals("/user/term")) {
            return "<p>" + store.setting("user_term") + "</p>";
        }
        if (path.equals("/private_delivery/order/new") || path.equals("/private_delivery/order/list")) {
            return "<h3>" + (path.endsWith("new") ? "私人配送下单" : "我的私人配送订单") + "</h3>";
        }
        if (path.startsWith("/notify/view/")) {
            for (JsonElement e : store.data.getAsJsonArray("notices")) {
                JsonObject n = e.getAsJsonObject();
                if (path.endsWith("/" + n.get("id").getAsString())) {
                    return "<h3>" + n.get("title").getAsString() + "</h3><p>" + n.get("content").getAsString() + "</p>";
                }
            }
        }
        return null;
    }

    /** Whether a value in the data is the image key or its URL (uploads aside, only these are served). */
    private static boolean seeded(JsonElement e, String name) {
        if (e.isJsonPrimitive()) {
            return e.getAsString().equals(name) || e.getAsString().endsWith("/static/uploads/photos/" + name);
        }
        for (JsonElement child : e.isJsonObject() ? e.getAsJsonObject().asMap().values()
                : e.isJsonArray() ? e.getAsJsonArray() : new java.util.ArrayList<JsonElement>()) {
            if (seeded(child, name)) {
                return true;
            }
        }
        return false;
    }

    /** Seeded image keys have no file: a plain square in a colour taken from the name. */
    private static byte[] placeholder(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.5f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    /**
     * One request: query, form, JSON and multipart fields in one map, file parts apart, and the
     * session token from the "token" header.
     */
    static class Request {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final String token;

        Request(HttpExchange ex) throws IOException {
            token = ex.getRequestHeaders().getFirst("token");
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8);
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(text);
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else if (type.startsWith("application/json")) {
                JsonElement json = JsonParser.parseString(text);
                if (json.isJsonPrimitive()) {
                    parseForm(json.getAsString());
                } else if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        fields.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    }
                }
            }
        }

        String get(String name) {
            return fields.get(name);
        }

        int getInt(String name, int defaultValue) {
            String value = fields.get(name);
            return value == null || value.trim().isEmpty() ? defaultValue : (int) Double.parseDouble(value.trim());
        }

        double getDouble(String name) {
            String value = fields.get(name);
            return value == null || value.trim().isEmpty() ? 0 : Double.parseDouble(value.trim());
        }

        private void parseForm(String text) throws IOException {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                fields.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        /** Each part's name from Content-Disposition; a part with a filename goes to files. */
        private void parseMultipart(byte[] body, String boundary) {
            byte[] mark = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, mark, 0);
            while (start >= 0) {
                int headStart = start + mark.length + 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
                int next = indexOf(body, mark, headStart);
                if (headEnd < 0 || next < 0) {
                    return;
                }
                String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attribute(head, "name");
                if (head.contains("filename=")) {
                    files.put(name, content);
                } else {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
                start = next;
            }
        }

        private static String attribute(String head, String key) {
            int i = head.indexOf(" " + key + "=\"") + key.length() + 3;
            return head.substring(i, head.indexOf('"', i));
        }

        private static int indexOf(byte[] data, byte[] part, int from) {
            for (int i = from; i <= data.length - part.length; i++) {
                int j = 0;
                while (j < part.length && data[i + j] == part[j]) {
                    j++;
                }
                if (j == part.length) {
                    return i;
                }
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
