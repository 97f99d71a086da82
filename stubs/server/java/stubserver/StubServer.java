package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Server stand-in: a small working replacement of the app's server (api.learnhub.example and the
 * other hosts that stubs/hosts maps to 127.0.0.1). One JDK HTTP server answers every host and
 * routes by path; the handlers (AccountApi, ExamApi, ContentApi) work on a Store seeded from
 * data/seed.json. Files the answers point to are served from data/ under /files/; a stored
 * value "~/name" is answered as the URL of that file on the host the request came to.
 * Unknown paths answer 404.
 */
public final class StubServer {
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    public interface UserHandler {
        Object handle(Req r, JsonObject u) throws Exception;
    }

    /** A handler for the request's user; without a known user the answer is status 70 (log in first). */
    static Handler user(UserHandler h) {
        return r -> {
            JsonObject u = r.user();
            return u == null ? err("70", "请先登录") : h.handle(r, u);
        };
    }

    /** A raw answer: HTML pages and files. */
    public static final class Raw {
        final byte[] body;
        final String type;

        Raw(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    private static StubServer instance;
    static final Map<String, Handler> routes = new HashMap<>();
    static File dataDir = new File(System.getProperty("stubserver.data", "stubs/server/data"));

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    });
    public Store store;
    /** Uploaded files (avatars, post pictures), served under /files/up/. */
    final Map<String, byte[]> uploads = new HashMap<>();
    /** The user of the last request that named one: the session of the one device this serves. */
    String lastUid = "";

    static {
        AccountApi.register(routes);
        ExamApi.register(routes);
        ContentApi.register(routes);
    }

    private StubServer(int port) throws IOException {
        reload();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    public static StubServer start() throws IOException {
        return start(80);
    }

    public static synchronized StubServer start(int port) throws IOException {
        if (instance == null) instance = new StubServer(port);
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance.pool.shutdown();
        }
        instance = null;
    }

    /** Reloads the seed, so each test starts from the same store. */
    public static synchronized void reset() throws IOException {
        if (instance != null) instance.reload();
    }

    public static StubServer get() {
        return instance;
    }

    private synchronized void reload() throws IOException {
        store = new Store(new File(dataDir, "seed.json"));
        uploads.clear();
        lastUid = "";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port);
        System.out.println("stub server on 127.0.0.1:" + port + ", data " + dataDir.getAbsolutePath());
    }

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        int code = 200;
        String files = "http://127.0.0.1/files/";
        try {
            Req r = new Req(this, ex);
            files = r.file("");
            Handler h = routes.get(r.path);
            if (h == null && r.path.startsWith("/files/")) h = ContentApi::file;
            synchronized (this) {
                out = h == null ? null : h.handle(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = new Raw(String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
            code = 500;
        }
        byte[] body;
        String type;
        if (out == null) {
            code = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        } else if (out instanceof Raw) {
            body = ((Raw) out).body;
            type = ((Raw) out).type;
        } else {
            body = out.toString().replace("\"~/", "\"" + files).getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        o.addProperty("message", "成功");
        if (data != null) o.add("data", data);
        return o;
    }

    static JsonObject err(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    static byte[] readFile(String name) throws IOException {
        File f = new File(dataDir, name);
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    /** One request: path, host, the query and form parameters (multipart fields too) and files. */
    public static final class Req {
        public final String method, path, host;
        public final Map<String, String> p = new HashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Store st;
        final StubServer srv;

        Req(StubServer srv, HttpExchange ex) throws IOException {
            this.srv = srv;
            st = srv.store;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "api.learnhub.example" : h;
            form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/")) multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
            else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8));
            String uid = uidOf(s("userId"));
            if (!uid.isEmpty()) srv.lastUid = uid;
        }

        private String uidOf(String v) {
            if (v.isEmpty() || v.startsWith("x_")) return v;
            return "x_" + v;
        }

        private void form(String q) {
            if (q == null) return;
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i <= 0) continue;
                String k = dec(kv.substring(0, i));
                if (!p.containsKey(k)) p.put(k, dec(kv.substring(i + 1)));
            }
        }

        private static String dec(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private void multipart(byte[] b, String boundary) {
            byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(b, sep, 0);
            while (pos >= 0) {
                int start = pos + sep.length + 2;
                int next = indexOf(b, sep, start);
                if (next < 0 || start >= b.length) break;
                int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] val = java.util.Arrays.copyOfRange(b, headEnd + 4, next - 2);
                String name = attr(head, "name");
                if (name != null) {
                    if (attr(head, "filename") != null) files.put(name, val);
                    else if (!p.containsKey(name)) p.put(name, new String(val, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String attr(String head, String a) {
            int i = head.indexOf(" " + a + "=\"");
            if (i < 0) i = head.indexOf(";" + a + "=\"");
            if (i < 0) return null;
            int s = i + a.length() + 3;
            return head.substring(s, head.indexOf('"', s));
        }

        private static int indexOf(byte[] b, byte[] pat, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= b.length - pat.length; i++) {
                for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
            return bo.toByteArray();
        }

        public String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        public int i(String k, int def) {
            try {
                return Integer.parseInt(s(k));
            } catch (Exception e) {
                return def;
            }
        }

        /** The user the request names by userId; a request without the parameter (a web page) is the device's current one. */
        public JsonObject user() {
            return st.first("users", "userId", p.containsKey("userId") ? uidOf(s("userId")) : srv.lastUid);
        }

        public String uid() {
            JsonObject u = user();
            return u == null ? "" : Store.s(u, "userId");
        }

        /** URL of a served file on the host this request came to. */
        public String file(String name) {
            return "http://" + host + "/files/" + name;
        }

        void upload(String name, byte[] b) {
            srv.uploads.put(name, b);
        }

        byte[] uploaded(String name) {
            return srv.uploads.get(name);
        }
    }
}
