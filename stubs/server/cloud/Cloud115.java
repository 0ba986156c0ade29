/*
 * Stand-in: the 115 cloud disk open API, serving the local folder of Disk as the disk. Not part of
 * the app. One handler answers the three hosts the app calls:
 *   passportapi.115.com  POST /open/authDeviceCode   -> {uid, time, qrcode, sign} (a device sign-in)
 *                        POST /open/deviceCodeToToken uid (once confirmed) -> token pair
 *                        POST /open/refreshToken      refresh_token -> token pair
 *   qrcodeapi.115.com    GET  /get/status/            uid -> status 1 (scanned) on the first poll, then 2 (confirmed)
 *   proapi.115.com       GET  /open/user/info         the account
 *                        GET  /open/ufile/files        cid, offset, limit -> entries (folders first), count
 *                        GET  /open/folder/get_info    file_id -> the entry with its paths
 *                        POST /open/ufile/downurl      pick_code -> {data: {<file id>: {url: {url}}}} (GET /download/<id>)
 *                        GET  /open/video/play         pick_code -> the file's own url as the only video url
 *                        GET  /open/video/subtitle     pick_code -> no built-in subtitles
 * Answers carry {"state", "code", "message", "data"}; code 0 is success. A missing or expired access
 * token gets code 40140125 (stubs.cloud.m115.tokenInvalidCode), which must equal the
 * m115_error_code.access_token_invalid value the app's config hands out. Pick codes are "pc" + the id.
 */
package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes each request by path: downloads and the three sign-in and token calls are answered before
 * any token check, and every other path needs an Authorization header that the shared Disk
 * accepts. Folders, files, ids and tokens all come from that one Disk instance. The static devices
 * map ties the device steps together, so unlike the real service, which waits for a person to
 * confirm on a phone, deviceCodeToToken issues tokens as soon as the status for that uid has been
 * polled twice.
 */
public final class Cloud115 implements HttpHandler {
    private static final String TOKEN_INVALID = System.getProperty("stubs.cloud.m115.tokenInvalidCode", "40140125");
    private final Disk disk = Disk.INSTANCE;
    /** Device sign-ins by uid: the number of status polls answered so far. */
    private static final Map<String, Integer> devices = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = Disk.query(ex);
            if (ex.getRequestMethod().equals("POST")) q.putAll(form(Disk.body(ex)));
            if (path.startsWith("/download/")) {
                Path p = disk.pathOf(path.substring("/download/".length()));
                if (p == null || Files.isDirectory(p)) {
                    Disk.send(ex, 404, "text/plain", "not found");
                } else {
                    Disk.stream(ex, p);
                }
                return;
            }
            switch (path) {
                case "/open/authDeviceCode": {
                    String uid = "uid-" + UUID.randomUUID();
                    devices.put(uid, 0);
                    long time = System.currentTimeMillis() / 1000;
                    ok(ex, "{\"uid\":" + Disk.q(uid) + ",\"time\":" + time + ",\"qrcode\":"
                            + Disk.q("https://qrcodeapi.115.com/scan/?uid=" + uid) + ",\"sign\":" + Disk.q("sign-" + uid) + "}");
                    return;
                }
                case "/get/status/": {
                    Integer polls = devices.get(q.getOrDefault("uid", ""));
                    if (polls == null) {
                        ok(ex, "{\"msg\":\"expired\",\"status\":-1,\"version\":\"\"}");
                        return;
                    }
                    devices.put(q.get("uid"), polls + 1);
                    ok(ex, polls == 0 ? "{\"msg\":\"scanned\",\"status\":1,\"version\":\"\"}"
                            : "{\"msg\":\"confirmed\",\"status\":2,\"version\":\"\"}");
                    return;
                }
                case "/open/deviceCodeToToken": {
                    Integer polls = devices.remove(q.getOrDefault("uid", ""));
                    if (polls == null || polls < 2) {
                        fail(ex, 40199002, "sign-in not confirmed");
                        return;
                    }
                    tokens(ex);
                    return;
                }
                case "/open/refreshToken":
                    if (disk.refreshTokens.remove(q.getOrDefault("refresh_token", "")) == null) {
                        fail(ex, 40140116, "refresh token invalid");
                        return;
                    }
                    tokens(ex);
                    return;
                default:
                    break;
            }
            if (!disk.tokenValid(ex.getRequestHeaders().getFirst("Authorization"))) {
                fail(ex, Integer.parseInt(TOKEN_INVALID), "access token invalid");
                return;
            }
            switch (path) {
                // Every valid token gets the same fixed account, user_id 10001 with a zero vip
                // expiry, whereas the real service reports the signed-in user's own account.
                case "/open/user/info":
                    Disk.send(ex, 200, "application/json", "{\"state\":true,\"code\":0,\"message\":\"\",\"data\":{\"user_id\":10001,"
                            + "\"user_name\":\"115 user\",\"vip_info\":{\"expire\":0}}}");
                    return;
                case "/open/ufile/files":
                    files(ex, q);
                    return;
                case "/open/folder/get_info": {
                    Path p = disk.pathOf(q.getOrDefault("file_id", ""));
                    if (p == null) {
                        fail(ex, 50018, "file not found");
                        return;
                    }
                    okTrue(ex, "{\"file_id\":" + Disk.q(id(p)) + ",\"file_name\":" + Disk.q(name(p)) + ",\"pick_code\":"
                            + Disk.q("pc" + id(p)) + ",\"file_category\":" + Disk.q(Files.isDirectory(p) ? "0" : "1")
                            + ",\"size\":" + Disk.q(Long.toString(Files.isDirectory(p) ? 0 : Files.size(p)))
                            + ",\"paths\":" + (p.equals(disk.root) ? "[]" : paths(p.getParent())) + "}");
                    return;
                }
                case "/open/ufile/downurl": {
                    Path p = byPickCode(q.getOrDefault("pick_code", ""));
                    if (p == null || Files.isDirectory(p)) {
                        fail(ex, 50018, "file not found");
                        return;
                    }
                    String host = ex.getRequestHeaders().getFirst("Host");
                    okTrue(ex, "{" + Disk.q(id(p)) + ":{\"file_name\":" + Disk.q(name(p)) + ",\"file_size\":" + Files.size(p)
                            + ",\"pick_code\":" + Disk.q("pc" + id(p)) + ",\"url\":{\"url\":"
                            + Disk.q("https://" + host + "/download/" + id(p)) + "}}}");
                    return;
                }
                case "/open/video/play": {
                    Path p = byPickCode(q.getOrDefault("pick_code", ""));
                    if (p == null || Files.isDirectory(p)) {
                        fail(ex, 50018, "file not found");
                        return;
                    }
                    // Any file, video or not, is offered as a single stream labelled 1080P at
                    // 1920x1080 whose address is just its plain download link, whereas the real
                    // service reports the streams it actually holds for the video.
                    String url = "https://" + ex.getRequestHeaders().getFirst("Host") + "/download/" + id(p);
                    okTrue(ex, "{\"file_id\":" + Disk.q(id(p)) + ",\"parent_id\":" + Disk.q(Long.toString(disk.parentId(p)))
                            + ",\"file_name\":" + Disk.q(name(p)) + ",\"file_size\":" + Disk.q(Long.toString(Files.size(p)))
                            + ",\"video_url\":[{\"url\":" + Disk.q(url) + ",\"height\":1080,\"width\":1920,\"definition\":4,"
                            + "\"title\":\"1080P\",\"definition_n\":4}]}");
                    return;
                }
                case "/open/video/subtitle":
                    okTrue(ex, "{\"list\":[]}");
                    return;
                default:
                    Disk.send(ex, 404, "application/json", "{\"state\":false,\"code\":404,\"message\":\"no such api\"}");
            }
        } catch (RuntimeException e) {
            Disk.send(ex, 500, "application/json", "{\"state\":false,\"code\":500,\"message\":" + Disk.q(String.valueOf(e)) + "}");
        }
    }

    private void tokens(HttpExchange ex) throws IOException {
        String[] t = disk.newTokens();
        ok(ex, "{\"access_token\":" + Disk.q(t[0]) + ",\"refresh_token\":" + Disk.q(t[1]) + ",\"expires_in\":" + disk.tokenTtl + "}");
    }

    private void files(HttpExchange ex, Map<String, String> q) throws IOException {
        String cid = q.getOrDefault("cid", "0");
        Path dir = disk.pathOf(cid.isEmpty() ? "0" : cid);
        if (dir == null || !Files.isDirectory(dir)) {
            fail(ex, 50018, "folder not found");
            return;
        }
        int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
        int limit = Math.max(1, Integer.parseInt(q.getOrDefault("limit", "1150")));
        List<Path> all = disk.list(dir);
        List<String> out = new ArrayList<>();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) {
            Path p = all.get(i);
            boolean folder = Files.isDirectory(p);
            long time = Files.getLastModifiedTime(p).toMillis() / 1000;
            out.add("{\"fid\":" + Disk.q(id(p)) + ",\"aid\":\"1\",\"pid\":" + Disk.q(Long.toString(disk.parentId(p)))
                    + ",\"fc\":" + Disk.q(folder ? "0" : "1") + ",\"fn\":" + Disk.q(name(p))
                    + ",\"fs\":" + (folder ? 0 : Files.size(p)) + ",\"fta\":" + time
                    + ",\"uppt\":" + Disk.q(Long.toString(time)) + ",\"uet\":" + Disk.q(Long.toString(time))
                    + ",\"pc\":" + Disk.q("pc" + id(p)) + "}");
        }
        Disk.send(ex, 200, "application/json", "{\"state\":true,\"code\":0,\"message\":\"\",\"count\":" + all.size()
                + ",\"offset\":" + offset + ",\"limit\":" + limit + ",\"aid\":\"1\",\"cid\":" + Disk.q(cid)
                + ",\"data\":[" + String.join(",", out) + "],\"path\":" + paths(dir) + "}");
    }

    /** The folders from the root down to p, as [{name, file_id, cid}]. */
    private String paths(Path p) {
        List<String> out = new ArrayList<>();
        for (Path at = p; at != null && at.startsWith(disk.root); at = at.getParent()) {
            out.add(0, "{\"name\":" + Disk.q(name(at)) + ",\"file_id\":" + Disk.q(id(at)) + ",\"cid\":" + Disk.q(id(at)) + "}");
            if (at.equals(disk.root)) break;
        }
        return "[" + String.join(",", out) + "]";
    }

    private Path byPickCode(String pickCode) {
        return pickCode.startsWith("pc") ? disk.pathOf(pickCode.substring(2)) : null;
    }

    private String id(Path p) {
        return Long.toString(disk.idOf(p));
    }

    private String name(Path p) {
        return p.equals(disk.root) ? "root" : p.getFileName().toString();
    }

    /** The form fields of a POST body (application/x-www-form-urlencoded). */
    private static Map<String, String> form(String body) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static void ok(HttpExchange ex, String data) throws IOException {
        Disk.send(ex, 200, "application/json", "{\"state\":1,\"code\":0,\"message\":\"\",\"data\":" + data + "}");
    }

    private static void okTrue(HttpExchange ex, String data) throws IOException {
        Disk.send(ex, 200, "application/json", "{\"state\":true,\"code\":0,\"message\":\"\",\"data\":" + data + "}");
    }

    private static void fail(HttpExchange ex, int code, String message) throws IOException {
        Disk.send(ex, 200, "application/json", "{\"state\":0,\"code\":" + code + ",\"message\":" + Disk.q(message)
                + ",\"error\":" + Disk.q(message) + ",\"errno\":" + code + "}");
    }
}
