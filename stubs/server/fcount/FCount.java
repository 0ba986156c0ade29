/*
 * Stand-in: the FCount analytics service that com.netease.gpdd.fcount uploads to, not part of the
 * app. /sdk/project_config hands out a project (upload URL, credentials, name, secret) for any
 * non-empty app key; /proxima/events takes the gzip-compressed JSON array of events that the SDK
 * posts with those credentials and keeps each event as one line of
 * <stubs.dir>/fcount/events.jsonl; GET /proxima/received answers how many events arrived and the
 * event names in order.
 */
package fcount;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class FCount implements HttpHandler {
    private static final Pattern EVENT_NAME = Pattern.compile("\"event\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private final String user = "fcount-user";
    private final String token = UUID.randomUUID().toString();
    private final Path events = Paths.get(System.getProperty("stubs.dir", "target/stubs"), "fcount", "events.jsonl");
    private final List<String> names = new ArrayList<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        byte[] body = ex.getRequestBody().readAllBytes();
        switch (path) {
            case "/sdk/project_config": {
                String key = ex.getRequestHeaders().getFirst("X-Auth-Token");
                if (key == null || key.isEmpty()) {
                    send(ex, 200, "{\"status\":\"unauthorized\"}");
                    return;
                }
                send(ex, 200, "{\"status\":\"ok\",\"data\":{\"proxima_url\":\"https://" + host + "/proxima/events\","
                        + "\"proxima_auth_user\":\"" + user + "\",\"proxima_auth_token\":\"" + token + "\","
                        + "\"project_name\":\"app\",\"project_secret\":\"stand-in-secret\"}}");
                return;
            }
            case "/proxima/events": {
                if (!user.equals(ex.getRequestHeaders().getFirst("X-Auth-User"))
                        || !token.equals(ex.getRequestHeaders().getFirst("X-Auth-Token"))) {
                    send(ex, 401, "{\"status\":\"unauthorized\"}");
                    return;
                }
                byte[] json = "gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("X-Content-Encoding"))
                        ? new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes() : body;
                String text = new String(json, StandardCharsets.UTF_8).trim();
                if (!text.startsWith("[")) {
                    send(ex, 400, "{\"status\":\"bad request\"}");
                    return;
                }
                Files.createDirectories(events.getParent());
                Files.writeString(events, text + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                Matcher m = EVENT_NAME.matcher(text);
                synchronized (names) {
                    while (m.find()) names.add(m.group(1));
                }
                send(ex, 200, "{\"status\":\"ok\"}");
                return;
            }
            case "/proxima/received": {
                StringBuilder list = new StringBuilder();
                synchronized (names) {
                    for (String n : names) list.append(list.length() > 0 ? "," : "").append('"').append(n).append('"');
                    send(ex, 200, "{\"count\":" + names.size() + ",\"events\":[" + list + "]}");
                }
                return;
            }
            default:
                send(ex, 404, "{\"status\":\"not found\"}");
        }
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
