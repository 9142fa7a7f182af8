// Part of the backend stand-in (the app's backend cannot be had): see BackendServer.
package server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One request to the stand-in: its parameters (query, form or multipart fields), an uploaded
 * file, the host it was sent to, and the session user named by the "sid" header.
 */
public class Request {
    public final String path;
    public final Map<String, String> params = new HashMap<>();
    public final String sid;
    /** The Host header the request was sent with (host and port). */
    public String host;
    public byte[] file;
    public String fileName;
    private final State state;

    Request(String path, String sid, State state) {
        this.path = path;
        this.sid = sid;
        this.state = state;
    }

    static Request read(HttpExchange exchange, State state) throws IOException {
        Request request = new Request(exchange.getRequestURI().getPath(), exchange.getRequestHeaders().getFirst("sid"), state);
        request.host = exchange.getRequestHeaders().getFirst("Host");
        request.form(exchange.getRequestURI().getRawQuery());
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            body = out.toByteArray();
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            request.multipart(body, type.substring(type.indexOf("boundary=") + 9));
        } else {
            request.form(new String(body, StandardCharsets.UTF_8));
        }
        return request;
    }

    private void form(String text) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void multipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            String name = attribute(headers, "name");
            String file = attribute(headers, "filename");
            if (file != null) {
                this.file = content.getBytes(StandardCharsets.ISO_8859_1);
                this.fileName = file;
            } else if (name != null) {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) at = headers.indexOf(";" + name + "=\"");
        if (at < 0) return null;
        int start = at + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    public String str(String name) {
        String value = params.get(name);
        return value == null ? "" : value.trim();
    }

    public int num(String name) {
        try {
            return Integer.parseInt(str(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The page asked for (parameter "page"), 1 when absent. */
    public int page() {
        return Math.max(1, num("page"));
    }

    public State state() {
        return state;
    }

    /** The signed-in user of the session, or null. */
    public JSONObject user() {
        return state.sessionUser(sid);
    }
}
