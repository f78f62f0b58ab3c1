package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend and for the OCR web service, which can't be had here.
 * It runs in-process at the app's address setting R.string.server_url (127.0.0.1:8080), takes form posts and
 * answers {"code":"200","message":...,"data":...}; a refused call answers another code and a
 * message. State lives in memory for the run, seeded from data.json beside this file.
 * Each area's endpoints are registered by its own *Api class.
 */
public class StandInServer {

    /** The app's address setting, R.string.server_url: where the stand-in listens. */
    public static final String BASE = serverUrl();

    private static StandInServer running;

    /** The whole state: data.json as loaded, then changed by the calls. */
    public JSONObject data;
    /** Files stored by /file/upload, by name. */
    public final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Api> routes = new HashMap<>();
    private final HttpServer http;

    public interface Api {
        Object call(Req req) throws Exception;
    }

    /** A refusal: answered as {"code":code,"message":message}. */
    public static class Fail extends RuntimeException {
        final String code;

        public Fail(String message) {
            this("500", message);
        }

        public Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply sent as it is, for a service with replies of its own shape (the OCR service). */
    public static class Raw {
        final JSONObject body;

        public Raw(JSONObject body) {
            this.body = body;
        }
    }

    /** A web page, sent as text/html (the pages the app opens in its web view). */
    public static class Page {
        final String html;

        public Page(String html) {
            this.html = html;
        }
    }

    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        /** A parameter, "" when absent. */
        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** A parameter that must be given. */
        public String need(String name) {
            String value = get(name);
            if (value.trim().isEmpty()) {
                throw new Fail("400", "缺少参数" + name);
            }
            return value;
        }
    }

    /** Starts the stand-in once for the JVM and seeds it afresh from data.json. */
    public static synchronized StandInServer start() {
        try {
            if (running == null) {
                running = new StandInServer();
            }
            running.reset();
            return running;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private StandInServer() throws IOException {
        URI base = URI.create(BASE);
        http = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        }));
        CoreApi.register(this);
        UpgradeApi.register(this);
        AuthApi.register(this);
        MyApi.register(this);
        RewardApi.register(this);
        CardApi.register(this);
        PlanApi.register(this);
        WukaApi.register(this);
        DuoKaApi.register(this);
        HomeApi.register(this);
        http.start();
    }

    private static String serverUrl() {
        try {
            String strings = new String(Files.readAllBytes(new File("src/main/res/values/strings.xml").toPath()),
                    StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("name=\"server_url\"[^>]*>([^<]+)<").matcher(strings);
            m.find();
            return m.group(1).trim();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void reset() throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/server/standin/data.json").toPath()),
                StandardCharsets.UTF_8));
        files.clear();
    }

    /** Answers the path with the api; returns the api that answered it before. */
    public Api route(String path, Api api) {
        return routes.put(path, api);
    }

    /** The registered user. */
    public JSONObject user() {
        return data.getJSONObject("user");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        try {
            if (path.startsWith("/file/") || path.startsWith("/image/")) {
                byte[] file = files.get(path.substring(path.lastIndexOf('/') + 1));
                if (file == null && path.startsWith("/image/")) {
                    file = CoreApi.placeholderImage();
                }
                if (file != null && !path.equals("/file/upload")) {
                    send(exchange, 200, "image/png", file);
                    return;
                }
            }
            Api api = routes.get(path);
            if (api == null) {
                send(exchange, 404, "text/plain", ("no such endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = read(exchange);
            JSONObject reply = new JSONObject(true);
            try {
                Object result;
                synchronized (this) {
                    result = api.call(req);
                }
                if (result instanceof Page) {
                    send(exchange, 200, "text/html;charset=utf-8", ((Page) result).html.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                reply.put("code", "200");
                reply.put("message", "成功");
                reply.put("data", result);
                if (result instanceof Raw) {
                    reply = ((Raw) result).body;
                }
            } catch (Fail fail) {
                reply.put("code", fail.code);
                reply.put("message", fail.getMessage());
            }
            send(exchange, 200, "application/json;charset=utf-8",
                    JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Req read(HttpExchange exchange) throws IOException {
        Req req = new Req();
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), req);
        } else {
            String query = exchange.getRequestURI().getRawQuery();
            parseForm(query, req);
            parseForm(new String(body, StandardCharsets.UTF_8), req);
        }
        return req;
    }

    private static void parseForm(String form, Req req) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            req.params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
