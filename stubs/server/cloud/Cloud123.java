/*
 * Stand-in: the 123 cloud disk open API (open-api.123pan.com) and its sign-in page
 * (www.123pan.com/auth), serving the local folder of Disk as the disk. Not part of the app.
 *
 * Sign-in is a plain stand-in: /auth grants a code to the client at once by redirecting to the
 * redirect_uri with ?code=. The API answers {"code", "message", "data"} like the real one:
 *   POST /api/v1/oauth2/access_token   code or refresh_token -> token pair (a refused refresh: 401)
 *   GET  /api/v1/user/info             the account
 *   GET  /api/v2/file/list             a folder's entries (parentFileId, lastFileId paging, limit)
 *   POST /api/v1/file/infos            {"fileIds": [...]} -> those entries
 *   GET  /api/v1/file/download_info    fileId -> a URL that streams the file (GET /download/<id>)
 *   GET  /api/v1/video/transcode/list  no transcodes: an empty list
 * Requests with a missing or expired access token get code 401.
 */
package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes each request by path: /auth, downloads and the token call are served without a token, and
 * every other path needs an Authorization header that the shared Disk accepts. Sign-in codes,
 * tokens, ids and files all come from that one Disk instance.
 */
public final class Cloud123 implements HttpHandler {
    private final Disk disk = Disk.INSTANCE;

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = Disk.query(ex);
            if (path.equals("/auth")) {
                String redirect = q.getOrDefault("redirect_uri", "");
                String state = q.getOrDefault("state", "");
                Disk.redirect(ex, redirect + (redirect.contains("?") ? "&" : "?") + "code=" + disk.newCode() + "&state=" + state);
                return;
            }
            if (path.startsWith("/download/")) {
                Path p = disk.pathOf(path.substring("/download/".length()));
                if (p == null || Files.isDirectory(p)) {
                    Disk.send(ex, 404, "text/plain", "not found");
                } else {
                    Disk.stream(ex, p);
                }
                return;
            }
            if (path.equals("/api/v1/oauth2/access_token")) {
                token(ex, q);
                return;
            }
            if (!disk.tokenValid(ex.getRequestHeaders().getFirst("Authorization"))) {
                fail(ex, 401, "access token invalid");
                return;
            }
            switch (path) {
                case "/api/v1/user/info":
                    // Every valid token gets the same fixed, non-vip account with uid 10001,
                    // whereas the real service reports the signed-in user's own account.
                    ok(ex, "{\"uid\":10001,\"nickname\":\"123 user\",\"headImage\":\"\",\"passport\":\"\",\"mail\":\"\",\"vip\":false}");
                    return;
                case "/api/v2/file/list":
                    list(ex, q);
                    return;
                case "/api/v1/file/infos":
                    infos(ex);
                    return;
                case "/api/v1/file/download_info": {
                    Path p = disk.pathOf(q.getOrDefault("fileId", ""));
                    if (p == null || Files.isDirectory(p)) {
                        fail(ex, 5066, "file not found");
                    } else {
                        String host = ex.getRequestHeaders().getFirst("Host");
                        ok(ex, "{\"downloadUrl\":" + Disk.q("https://" + host + "/download/" + disk.idOf(p)) + "}");
                    }
                    return;
                }
                case "/api/v1/video/transcode/list":
                    ok(ex, "{\"list\":[]}");
                    return;
                default:
                    Disk.send(ex, 404, "application/json", "{\"code\":404,\"message\":\"no such api\"}");
            }
        } catch (RuntimeException e) {
            Disk.send(ex, 500, "application/json", "{\"code\":500,\"message\":" + Disk.q(String.valueOf(e)) + "}");
        }
    }

    private void token(HttpExchange ex, Map<String, String> q) throws IOException {
        String grant = q.getOrDefault("grant_type", "");
        boolean granted;
        if (grant.equals("refresh_token")) {
            granted = disk.refreshTokens.remove(q.getOrDefault("refresh_token", "")) != null;
        } else {
            granted = disk.codes.remove(q.getOrDefault("code", "")) != null;
        }
        if (!granted) {
            fail(ex, 401, "invalid " + grant);
            return;
        }
        String[] t = disk.newTokens();
        ok(ex, "{\"token_type\":\"Bearer\",\"access_token\":" + Disk.q(t[0]) + ",\"refresh_token\":" + Disk.q(t[1])
                + ",\"expires_in\":" + disk.tokenTtl + "}");
    }

    private void list(HttpExchange ex, Map<String, String> q) throws IOException {
        Path dir = disk.pathOf(q.getOrDefault("parentFileId", "0"));
        if (dir == null || !Files.isDirectory(dir)) {
            fail(ex, 5066, "folder not found");
            return;
        }
        int limit = Math.max(1, Integer.parseInt(q.getOrDefault("limit", "100")));
        long after = Long.parseLong(q.getOrDefault("lastFileId", "-1"));
        List<Path> all = disk.list(dir);
        int start = 0;
        if (after >= 0) {
            for (int i = 0; i < all.size(); i++) {
                if (disk.idOf(all.get(i)) == after) {
                    start = i + 1;
                    break;
                }
            }
        }
        int end = Math.min(all.size(), start + limit);
        StringBuilder sb = new StringBuilder("{\"lastFileId\":");
        sb.append(end < all.size() ? disk.idOf(all.get(end - 1)) : -1).append(",\"fileList\":[");
        for (int i = start; i < end; i++) {
            if (i > start) sb.append(',');
            sb.append(entry(all.get(i)));
        }
        ok(ex, sb.append("]}").toString());
    }

    private void infos(HttpExchange ex) throws IOException {
        Matcher m = Pattern.compile("\"?(\\d+)\"?").matcher(Disk.body(ex).replaceAll("\"fileIds\"", ""));
        List<String> out = new ArrayList<>();
        while (m.find()) {
            Path p = disk.pathOf(m.group(1));
            if (p != null) out.add(entry(p));
        }
        ok(ex, "{\"fileList\":[" + String.join(",", out) + "]}");
    }

    private String entry(Path p) throws IOException {
        boolean dir = Files.isDirectory(p);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Files.getLastModifiedTime(p).toMillis()));
        // The etag here is always empty, whereas the real service fills it with the file's MD5
        // hash.
        return "{\"fileId\":" + Disk.q(Long.toString(disk.idOf(p))) + ",\"filename\":" + Disk.q(p.getFileName().toString())
                + ",\"parentFileId\":" + disk.parentId(p) + ",\"type\":" + (dir ? 1 : 0) + ",\"etag\":\"\""
                + ",\"size\":" + (dir ? 0 : Files.size(p)) + ",\"category\":0,\"status\":0,\"trashed\":0"
                + ",\"createAt\":" + Disk.q(time) + ",\"updateAt\":" + Disk.q(time) + "}";
    }

    private static void ok(HttpExchange ex, String data) throws IOException {
        Disk.send(ex, 200, "application/json", "{\"code\":0,\"message\":\"ok\",\"data\":" + data + "}");
    }

    private static void fail(HttpExchange ex, int code, String message) throws IOException {
        Disk.send(ex, 200, "application/json", "{\"code\":" + code + ",\"message\":" + Disk.q(message) + "}");
    }
}
