/*
 * Stand-in: the Guangya cloud disk open API (sign-in on openapi-account.guangyapan.com, files on
 * openapi.guangyapan.com), serving the local folder of Disk as the disk. Not part of the app.
 *
 * File ids are Disk ids; the root has no id (parentId left out). Calls and answers:
 *   POST /v1/auth/device/code          -> device_code, user_code, verification_url (a device sign-in, confirmed at once)
 *   POST /v1/auth/token                {grant_type: device_code | refresh_token, ...} -> token pair (no wrapper)
 *   GET  /openapi/v1/user/get_user_info          {code, message, data: {userId, nickName, avatar}}
 *   GET  /openapi/v1/file/get_file_list          parentId, page (1-based), pageSize -> data: {total, list}
 *   POST /openapi/v1/file/get_file_detail        {file_id} -> data: {fileInfo}
 *   POST /openapi/v1/file/get_res_download_url   {file_id} -> data: {signedURL} (GET /download/<id>)
 *   POST /openapi/v1/file/get_vod_download_url   {file_id, biz_id} -> data: {signedURL}: the file itself
 * Wrapped answers carry "code" 0 on success; a missing or expired token gets code 117 (what
 * GuangyaHttpListener treats as an expired token), an unknown id code 404.
 */
package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CloudGuangya implements HttpHandler {
    private final Disk disk = Disk.INSTANCE;
    /** Issued device codes (each is confirmed at once and can be exchanged once). */
    private static final Map<String, Boolean> deviceCodes = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = Disk.query(ex);
            String body = ex.getRequestMethod().equals("POST") ? Disk.body(ex) : "";
            if (path.startsWith("/download/")) {
                Path p = disk.pathOf(path.substring("/download/".length()));
                if (p == null || Files.isDirectory(p)) {
                    Disk.send(ex, 404, "text/plain", "not found");
                } else {
                    Disk.stream(ex, p);
                }
                return;
            }
            if (path.equals("/v1/auth/device/code")) {
                String code = "dc-" + UUID.randomUUID();
                deviceCodes.put(code, true);
                Disk.send(ex, 200, "application/json", "{\"device_code\":" + Disk.q(code) + ",\"user_code\":\"STANDIN\","
                        + "\"expires_in\":600,\"interval\":1,\"verification_url\":\"https://openapi-account.guangyapan.com/device\","
                        + "\"verification_uri_complete\":\"https://openapi-account.guangyapan.com/device?user_code=STANDIN\"}");
                return;
            }
            if (path.equals("/v1/auth/token")) {
                String grant = field(body, "grant_type");
                boolean granted = grant.equals("refresh_token")
                        ? disk.refreshTokens.remove(field(body, "refresh_token")) != null
                        : deviceCodes.remove(field(body, "device_code")) != null;
                if (!granted) {
                    Disk.send(ex, 400, "application/json", "{\"error\":\"invalid_grant\",\"error_description\":\"refused\"}");
                    return;
                }
                String[] t = disk.newTokens();
                Disk.send(ex, 200, "application/json", "{\"token_type\":\"Bearer\",\"access_token\":" + Disk.q(t[0])
                        + ",\"refresh_token\":" + Disk.q(t[1]) + ",\"expires_in\":" + disk.tokenTtl + ",\"sub\":\"10001\"}");
                return;
            }
            if (!disk.tokenValid(ex.getRequestHeaders().getFirst("Authorization"))) {
                fail(ex, 117, "access token expired");
                return;
            }
            switch (path) {
                case "/openapi/v1/user/get_user_info":
                    ok(ex, "{\"userId\":\"10001\",\"nickName\":\"guangya user\",\"avatar\":\"\"}");
                    return;
                case "/openapi/v1/file/get_file_list": {
                    String parent = q.getOrDefault("parentId", "");
                    Path dir = parent.isEmpty() ? disk.root : disk.pathOf(parent);
                    if (dir == null || !Files.isDirectory(dir)) {
                        fail(ex, 404, "folder not found");
                        return;
                    }
                    int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
                    int size = Math.max(1, Integer.parseInt(q.getOrDefault("pageSize", "200")));
                    List<Path> all = disk.list(dir);
                    List<String> out = new ArrayList<>();
                    for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) out.add(entry(all.get(i)));
                    ok(ex, "{\"total\":" + all.size() + ",\"list\":[" + String.join(",", out) + "]}");
                    return;
                }
                case "/openapi/v1/file/get_file_detail": {
                    Path p = disk.pathOf(field(body, "file_id"));
                    if (p == null) {
                        fail(ex, 404, "file not found");
                    } else {
                        ok(ex, "{\"fileInfo\":" + entry(p) + "}");
                    }
                    return;
                }
                case "/openapi/v1/file/get_res_download_url":
                case "/openapi/v1/file/get_vod_download_url": {
                    Path p = disk.pathOf(field(body, "file_id"));
                    if (p == null || Files.isDirectory(p)) {
                        fail(ex, 404, "file not found");
                        return;
                    }
                    String url = "https://" + ex.getRequestHeaders().getFirst("Host") + "/download/" + disk.idOf(p);
                    ok(ex, "{\"signedURL\":" + Disk.q(url) + ",\"urlDuration\":" + disk.tokenTtl + "}");
                    return;
                }
                default:
                    fail(ex, 404, "no such api");
            }
        } catch (RuntimeException e) {
            Disk.send(ex, 500, "application/json", "{\"code\":500,\"msg\":" + Disk.q(String.valueOf(e)) + "}");
        }
    }

    private String entry(Path p) throws IOException {
        boolean dir = Files.isDirectory(p);
        String name = p.getFileName().toString();
        int dot = name.lastIndexOf('.');
        long parent = disk.parentId(p);
        return "{\"fileId\":" + Disk.q(Long.toString(disk.idOf(p))) + ",\"fileName\":" + Disk.q(name)
                + ",\"fileSize\":" + (dir ? 0 : Files.size(p)) + ",\"bizId\":" + Disk.q("biz" + disk.idOf(p))
                + ",\"parentId\":" + Disk.q(parent == 0L ? "" : Long.toString(parent)) + ",\"depth\":0,\"md5\":\"\""
                + ",\"fileType\":0,\"resType\":" + (dir ? 2 : 1)
                + ",\"ext\":" + Disk.q(dir || dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT))
                + ",\"ctime\":" + Files.getLastModifiedTime(p).toMillis() / 1000 + "}";
    }

    /** A string field of a flat JSON object ("" when absent). */
    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\").replace("\\/", "/") : "";
    }

    private static void ok(HttpExchange ex, String data) throws IOException {
        Disk.send(ex, 200, "application/json", "{\"code\":0,\"msg\":\"\",\"message\":\"\",\"data\":" + data + "}");
    }

    private static void fail(HttpExchange ex, int code, String message) throws IOException {
        Disk.send(ex, 200, "application/json", "{\"code\":" + code + ",\"msg\":" + Disk.q(message) + ",\"message\":" + Disk.q(message) + "}");
    }
}
