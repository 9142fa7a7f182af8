// Part of the backend stand-in (the app's backend cannot be had): see BackendServer.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, which cannot be had: a small HTTP server on the JDK's
 * com.sun.net.httpserver answering the /api/... paths the app's services call (see
 * com.app.controller.route.HttpService), with JSON in the protocol classes' field names
 * (error_code, error_reason, ...), computed from in-memory state seeded from seed.json.
 * A path it does not know answers an error (HTTP 404, error_code -1); uploaded files are served
 * back under /files/....
 *
 * Start: {@code java -cp <classes> server.BackendServer 8080}; tests: start(0), baseUrl(), stop().
 * Adding a path: one method in a *Paths class, registered with path("/api/area/method", handler).
 */
public class BackendServer {
    /** Answers one request of a path. */
    public interface Handler {
        JSONObject answer(Request request);
    }

    private static final Map<String, Handler> PATHS = new HashMap<>();
    /** The paths asked, in the order they came (what the app asked, for tests). */
    private static final List<String> ASKED = new ArrayList<>();
    private static HttpServer server;
    private static ExecutorService executor;
    private static State state;

    static {
        UserPaths.register();
        PayPaths.register();
        FamilyPaths.register();
        AppPaths.register();
        HomePaths.register();
        FamilyChatPaths.register();
        VoicePaths.register();
        MiscPaths.register();
        GiftPaths.register();
        NavPaths.register();
    }

    public static synchronized void path(String path, Handler handler) {
        PATHS.put(path, handler);
    }

    /** Starts on the port (0: a free one) with fresh state from the seed; returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        state = State.load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BackendServer::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return port();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public static synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** The base URL to give the app (AppConfig.baseUrl, system property app.base_url). */
    public static String baseUrl() {
        return "http://localhost:" + port();
    }

    public static State state() {
        return state;
    }

    public static synchronized List<String> asked() {
        return new ArrayList<>(ASKED);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] file;
        synchronized (state) {
            file = state.files.get(path);
        }
        if (file != null) {
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        Handler handler;
        synchronized (BackendServer.class) {
            handler = PATHS.get(path);
            ASKED.add(path);
        }
        JSONObject answer;
        int status = 200;
        try {
            if (handler == null) {
                status = 404;
                answer = Answers.error(-1, "unknown path " + path);
            } else {
                Request request = Request.read(exchange, state);
                synchronized (state) {
                    answer = handler.answer(request);
                }
            }
        } catch (Exception e) {
            status = 500;
            answer = Answers.error(-1, "server error: " + e);
        }
        byte[] body = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on " + baseUrl() + " (port " + port + ")");
    }
}
