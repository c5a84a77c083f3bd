/*
 * Stand-in for the app's REST server, which can't be had here: a small working replacement on
 * localhost (JDK com.sun.net.httpserver). It answers the form POSTs of app/api (PostApi, UserApi,
 * PackageApi, AdApi) as {"code":200,"msg":"ok","data":...} from the store (Store) and the seed file
 * stubs/hxserver/seed.json; it also stands in for the Aliyun OSS image host (PUT <base>oss/<key> or
 * <base><key>, or POST <base>oss/<key>, stores a file; GET <base><key> or <base>oss/<key> serves it)
 * and serves the /h5/ pages the app opens. The older versions' action (V2Api) takes url-encoded and multipart
 * forms (uploads, V2Editor.multipart), and their image host's webinface!genImage*.action goes to V2Editor.genImage.
 * Start: HxServer.start() (free port, returns the base URL) from a test, or
 * `java -cp <classes>:<gson> hxserver.HxServer [port]` from the README.
 */
package hxserver;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class HxServer {
    static HttpServer server;
    static String base;
    static Store store;
    static Api api;
    static DatagramSocket udp;
    static int udpPort;

    private HxServer() {
    }

    /** Starts the server once per JVM on a free port and returns its base URL ("http://127.0.0.1:PORT/"). */
    public static String start() {
        return start(0);
    }

    public static synchronized String start(int port) {
        if (server != null) return base;
        try {
            store = new Store(seedDir());
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            api = new Api(store, base);
            server.createContext("/", HxServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "hxserver");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            startUdp(server.getAddress().getPort());
            System.out.println("[hxserver] listening on " + base);
            return base;
        } catch (Exception e) {
            server = null;
            throw new IllegalStateException("hxserver: " + e, e);
        }
    }

    /** The app's UDP action reports (AppConfig.socket points here): each datagram is kept in the store's reports. */
    static void startUdp(int port) throws Exception {
        try {
            udp = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        } catch (Exception e) {
            udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        }
        udpPort = udp.getLocalPort();
        DatagramSocket socket = udp;
        Thread t = new Thread(() -> {
            byte[] buf = new byte[8192];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    socket.receive(packet);
                    synchronized (store) {
                        store.reports.add(Store.m("kind", "udp", "body", new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8)));
                    }
                } catch (Exception ignored) {
                }
            }
        }, "hxserver-udp");
        t.setDaemon(true);
        t.start();
    }

    /** Starts the store again from the seed, for a test that counts on the seed's state. */
    public static synchronized void reset() {
        start();
        long nextId = store.nextId;
        try {
            store = new Store(seedDir());
            store.nextId = nextId; // ids are never given twice
        } catch (Exception e) {
            throw new IllegalStateException("hxserver: " + e, e);
        }
        api = new Api(store, base);
    }

    public static synchronized void stop() {
        if (udp != null) udp.close();
        if (server != null) server.stop(0);
        server = null;
        base = null;
    }

    /** The code the last sendSms for this number "texted" (also printed as a log line), or null. */
    public static String smsCode(String mobile) {
        synchronized (store) {
            return store.smsCodes.get(mobile);
        }
    }

    /** A copy of the reports kept so far (app reports, UDP reports and the game SDK's reports). */
    public static List<Map<String, Object>> reports() {
        synchronized (store) {
            return new ArrayList<>(store.reports);
        }
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Thread.currentThread().join();
    }

    /** The folder holding seed.json and seed/*.png: -Dhxserver.dir, else stubs/hxserver under the working folder or a parent. */
    static File seedDir() {
        String p = System.getProperty("hxserver.dir");
        if (p != null) return new File(p);
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/hxserver");
            if (new File(f, "seed.json").isFile()) return f;
        }
        throw new IllegalStateException("stubs/hxserver/seed.json not found (set -Dhxserver.dir)");
    }

    static void handle(HttpExchange ex) {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").trim();
            String method = ex.getRequestMethod();
            byte[] body = read(ex.getRequestBody());
            String key = path.replaceFirst("^/+", "").replaceFirst("^oss/", "");
            if (path.startsWith("/api/")) {
                Map<String, String> form = new LinkedHashMap<>();
                parse(ex.getRequestURI().getRawQuery(), form);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type == null || type.contains("x-www-form-urlencoded")) parse(new String(body, StandardCharsets.UTF_8), form);
                String token = ex.getRequestHeaders().getFirst("token");
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                if (token == null && auth != null) token = auth.replaceFirst("^Bearer\\s+", "");
                if (token == null) token = form.get("token");
                Object answer = api.call(path.replaceFirst("^.*?/api/", "/api/"), form, token);
                send(ex, 200, "application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
            } else if (V2Api.handles(path) && String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/")) {
                send(ex, 200, "application/json; charset=utf-8", json(V2Editor.multipart(store, ex.getRequestHeaders().getFirst("Content-Type"), body, ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8));
            } else if (path.contains("webinface!genImage")) {
                Map<String, String> form = new LinkedHashMap<>();
                parse(ex.getRequestURI().getRawQuery(), form);
                parse(new String(body, StandardCharsets.UTF_8), form);
                synchronized (store) {
                    send(ex, 200, "application/json; charset=utf-8", json(V2Editor.genImage(store, form)).getBytes(StandardCharsets.UTF_8));
                }
            } else if (V2Api.handles(path)) {
                Map<String, String> form = new LinkedHashMap<>();
                parse(ex.getRequestURI().getRawQuery(), form);
                parse(new String(body, StandardCharsets.UTF_8), form);
                send(ex, 200, "application/json; charset=utf-8", json(V2Api.call(store, form)).getBytes(StandardCharsets.UTF_8));
            } else if (GameApi.handles(path)) {
                send(ex, 200, "application/json; charset=utf-8", json(GameApi.call(store, path, body)).getBytes(StandardCharsets.UTF_8));
            } else if ("PUT".equals(method) || "POST".equals(method) && path.startsWith("/oss/")) {
                synchronized (store) {
                    store.files.put(key, body);
                }
                send(ex, 200, "application/json; charset=utf-8", json(Store.m("key", key, "url", base + key)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/h5/")) {
                send(ex, 200, "text/html; charset=utf-8", api.html(path).getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] file;
                synchronized (store) {
                    String stored = V2Community.stored(store, key);   // the .webp copy the older screens ask for is its picture (Util.getWebpUrl)
                    file = stored == null ? null : store.files.get(stored);
                }
                if (file == null) send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, key.endsWith(".png") ? "image/png" : key.endsWith(".gif") ? "image/gif"
                        : key.endsWith(".jpg") || key.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream", file);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static void parse(String s, Map<String, String> into) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            into.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    /** Gson output; keys starting with "_" are the store's own and stay out, and each snake_case key also goes out in camelCase (the beans' field names, which Gson reads; fastjson reads the snake names). */
    static String json(Object o) {
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(alias(o));
    }

    static Object alias(Object o) {
        if (o instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : Store.map(o).entrySet()) {
                if (e.getKey().startsWith("_")) continue;
                Object v = alias(e.getValue());
                out.put(e.getKey(), v);
                String camel = camel(e.getKey());
                if (!camel.equals(e.getKey()) && !Store.map(o).containsKey(camel)) out.put(camel, v);
            }
            return out;
        }
        if (o instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object x : Store.list(o)) out.add(alias(x));
            return out;
        }
        return o;
    }

    static String camel(String k) {
        StringBuilder b = new StringBuilder();
        boolean up = false;
        for (char c : k.toCharArray()) {
            if (c == '_' && b.length() > 0) up = true;
            else {
                b.append(up ? Character.toUpperCase(c) : c);
                up = false;
            }
        }
        return b.toString();
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
