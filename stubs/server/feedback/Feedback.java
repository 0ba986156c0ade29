/*
 * Stand-in: the feedback web service that the app's feedback SDK (com.velrezo.feedback) talks to,
 * not part of the app. It keeps what it receives in memory and under <stubs.dir>/feedback/:
 * posted feedback, error-code reports and stashed feedback as JSON files, uploaded log files as
 * they were sent (gzip undone). Answers are {"status":"ok","msg":"","data":{...}}; a refusal has
 * another status and the reason in msg. Requests need the FB-Authorization header the SDK sends, or the
 * FB-Authorization cookie that the SDK sets for the page (the web view sends it).
 *
 *   GET  /main, /add           the feedback page (the form; its script reaches the app through prompt()),
 *                              naming the device and app from the page's cookies
 *   GET  /v1/filepicker/token/?type=T, /v1/filepicker/fb_error_code/token/?type=T  upload token
 *   POST /fp/upload            a file (X-File-Name), answers {"url","mime","fsize"}
 *   GET  /fp/files/<id>        an uploaded file
 *   POST /v1/feedback/add/     feedback; refused when "content" is empty
 *   POST /v1/error_code/add/   an error-code report
 *   POST /v1/feedback/stash/   stashed feedback; answers an id and a qr_code_url
 *   GET  /v1/feedback/received what was received so far (for checks)
 */
package feedback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class Feedback implements HttpHandler {
    private static final long MAX_FILE_SIZE = 100L * 1024 * 1024;
    private static final Pattern CONTENT = Pattern.compile("\"content\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private final Path dir = Paths.get(System.getProperty("stubs.dir", "target/stubs"), "feedback");
    private final Map<String, Path> files = new ConcurrentHashMap<>();
    private final List<String> received = new ArrayList<>();

    public Feedback() {
        try {
            Files.createDirectories(dir.resolve("files"));
        } catch (IOException e) {
            System.err.println("[feedback] folder not made: " + e);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/fp/files/")) {
                Path file = files.get(path.substring("/fp/files/".length()));
                if (file == null) send(ex, 404, "application/json", fail("not found"));
                else send(ex, 200, "application/octet-stream", Files.readAllBytes(file));
                return;
            }
            Map<String, String> cookies = cookies(ex.getRequestHeaders().getFirst("Cookie"));
            if (ex.getRequestHeaders().getFirst("FB-Authorization") == null && ex.getRequestHeaders().getFirst("Authorization") == null
                    && cookies.getOrDefault("FB-Authorization", "").isEmpty()) {
                send(ex, 401, "application/json", fail("missing authorization"));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            switch (path) {
                case "/main":
                case "/add": {
                    System.out.println("[feedback] page " + path + (cookies.containsKey("FB-Authorization") ? ", cookie FB-Authorization seen" : ""));
                    String from = cookies.getOrDefault("Brand", "") + " " + cookies.getOrDefault("Product", "") + ", "
                            + cookies.getOrDefault("System-Type", "") + " " + cookies.getOrDefault("System-Version", "")
                            + ", app " + cookies.getOrDefault("App-Version-Code", "");
                    send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Feedback</title></head>\n"
                            + "<body><h1>Feedback</h1><p>From " + from.replace("<", "&lt;") + "</p>\n"
                            + "<form><textarea name=\"content\"></textarea><button type=\"submit\">Send</button></form>\n"
                            + "<script>function app(api, params) { return JSON.parse(prompt(JSON.stringify("
                            + "{domain: \"feedback\", api: api, params: JSON.stringify(params)}))); }</script></body></html>\n")
                            .getBytes(StandardCharsets.UTF_8));
                    return;
                }
                case "/v1/filepicker/token/":
                case "/v1/filepicker/fb_error_code/token/": {
                    long expires = System.currentTimeMillis() / 1000 + 3600;
                    String info = "{\"timestamp\":" + expires + ",\"fsizeLimit\":[0," + MAX_FILE_SIZE + "]}";
                    String token = Base64.getEncoder().encodeToString(info.getBytes(StandardCharsets.UTF_8)) + ":" + UUID.randomUUID();
                    ok(ex, "{\"fp_product\":\"feedback\",\"fp_upload_url\":" + quote("https://" + host + "/fp/upload")
                            + ",\"token\":" + quote(token) + "}");
                    return;
                }
                case "/fp/upload": {
                    byte[] data = "gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))
                            ? new GZIPInputStream(new java.io.ByteArrayInputStream(body)).readAllBytes() : body;
                    String name = ex.getRequestHeaders().getFirst("X-File-Name");
                    name = name == null ? "file" : URLDecoder.decode(name, StandardCharsets.UTF_8).replaceAll("[^A-Za-z0-9._-]", "_");
                    String id = UUID.randomUUID() + "-" + name;
                    Path file = dir.resolve("files").resolve(id);
                    Files.write(file, data);
                    files.put(id, file);
                    record("file " + name + " " + data.length);
                    send(ex, 200, "application/json", ("{\"url\":" + quote("https://" + host + "/fp/files/" + id)
                            + ",\"mime\":\"application/octet-stream\",\"fsize\":" + data.length + "}").getBytes(StandardCharsets.UTF_8));
                    return;
                }
                case "/v1/feedback/add/": {
                    String text = new String(body, StandardCharsets.UTF_8);
                    Matcher m = CONTENT.matcher(text);
                    if (!m.find() || m.group(1).isBlank()) {
                        send(ex, 200, "application/json", fail("content is empty"));
                        return;
                    }
                    ok(ex, "{\"id\":" + quote(store("feedback", text)) + "}");
                    return;
                }
                case "/v1/error_code/add/":
                    ok(ex, "{\"id\":" + quote(store("error_code", new String(body, StandardCharsets.UTF_8))) + "}");
                    return;
                case "/v1/feedback/stash/": {
                    String id = store("stash", new String(body, StandardCharsets.UTF_8));
                    ok(ex, "{\"id\":" + quote(id) + ",\"qr_code_url\":" + quote("https://" + host + "/feedback/" + id) + "}");
                    return;
                }
                case "/v1/feedback/received": {
                    StringBuilder list = new StringBuilder("[");
                    synchronized (received) {
                        for (int i = 0; i < received.size(); i++) list.append(i > 0 ? "," : "").append(quote(received.get(i)));
                    }
                    ok(ex, "{\"received\":" + list.append("]") + "}");
                    return;
                }
                default:
                    send(ex, 404, "application/json", fail("not found"));
            }
        } catch (IOException | RuntimeException e) {
            send(ex, 500, "application/json", fail(String.valueOf(e)));
        }
    }

    /** The Cookie header's name=value pairs. */
    private static Map<String, String> cookies(String header) {
        Map<String, String> m = new java.util.HashMap<>();
        for (String part : header == null ? new String[0] : header.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) m.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
        }
        return m;
    }

    private String store(String kind, String json) throws IOException {
        String id = UUID.randomUUID().toString();
        Files.writeString(dir.resolve(kind + "-" + id + ".json"), json);
        record(kind + " " + id + " " + json);
        return id;
    }

    private void record(String entry) {
        synchronized (received) {
            received.add(entry);
        }
        System.out.println("[feedback] " + entry);
    }

    private static void ok(HttpExchange ex, String data) throws IOException {
        send(ex, 200, "application/json", ("{\"status\":\"ok\",\"msg\":\"\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] fail(String msg) {
        return ("{\"status\":\"error\",\"msg\":" + quote(msg) + ",\"data\":{}}").getBytes(StandardCharsets.UTF_8);
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
