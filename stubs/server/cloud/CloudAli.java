/*
 * Stand-in: the Ali cloud disk open API (openapi.alipan.com) and its sign-in page, serving the
 * local folder of Disk as the disk. Not part of the app.
 *
 * One drive holds the folder (drive id "1", also named as the resource drive; the backup drive is
 * "2" and empty). Folder ids are Disk ids, the root is "root". Sign-in is a plain stand-in:
 * GET /oauth/authorize redirects to redirect_uri?code= at once. Calls and answers:
 *   POST /oauth/access_token                 {grant_type, code | refresh_token} -> token pair
 *   GET  /oauth/users/info                   the account (id, name, avatar, phone)
 *   POST /adrive/v1.0/user/getDriveInfo      drive ids and names
 *   POST /business/v1.0/user/getVipInfo      no membership
 *   POST /adrive/v1.0/openFile/list          {drive_id, parent_file_id, marker, limit} -> items, next_marker
 *   POST /adrive/v1.0/openFile/get           {drive_id, file_id} -> the entry
 *   POST /adrive/v1.0/openFile/batch/get     {file_list: [{drive_id, file_id}]} -> items
 *   POST /adrive/v1.0/openFile/search        {drive_id, query} -> items whose file_id / parent_file_id / name
 *                                             match the query's quoted values (file_extension too)
 *   POST /adrive/v1.0/openFile/getDownloadUrl {drive_id, file_id} -> url (GET /download/<id> streams it)
 *   POST /adrive/v1.0/openFile/getVideoPreviewPlayInfo -> no transcodes (empty task list)
 * A missing or expired access token gets HTTP 401 {"code":"AccessTokenExpired"}; an unknown id gets
 * HTTP 404 {"code":"NotFound.File"}.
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
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the Ali disk calls from the Disk folder in one handler. The sign-in, token and download
 * paths are answered before the access token is checked, so a download link works with no token
 * and carries an empty expiration, unlike the Ali open API, whose download URLs carry an
 * expiration time.
 */
public final class CloudAli implements HttpHandler {
    private static final String DRIVE = "1";
    private static final String BACKUP_DRIVE = "2";
    private final Disk disk = Disk.INSTANCE;

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = Disk.query(ex);
            // Redirects straight back with a fresh code and shows no sign-in or consent page,
            // unlike the Ali open API; client_id and scope are not read.
            if (path.equals("/oauth/authorize")) {
                String redirect = q.getOrDefault("redirect_uri", "");
                String state = q.getOrDefault("state", "");
                Disk.redirect(ex, redirect + (redirect.contains("?") ? "&" : "?") + "code=" + disk.newCode() + "&state=" + state);
                return;
            }
            if (path.startsWith("/download/")) {
                Path p = disk.pathOf(path.substring("/download/".length()));
                if (p == null || Files.isDirectory(p)) {
                    error(ex, 404, "NotFound.File", "file not found");
                } else {
                    Disk.stream(ex, p);
                }
                return;
            }
            String body = ex.getRequestMethod().equals("POST") ? Disk.body(ex) : "";
            if (path.equals("/oauth/access_token")) {
                token(ex, body);
                return;
            }
            if (!disk.tokenValid(ex.getRequestHeaders().getFirst("Authorization"))) {
                error(ex, 401, "AccessTokenExpired", "access token expired");
                return;
            }
            switch (path) {
                case "/oauth/users/info":
                    ok(ex, "{\"id\":\"10001\",\"name\":\"ali user\",\"avatar\":\"\",\"phone\":\"\"}");
                    return;
                case "/adrive/v1.0/user/getDriveInfo":
                    ok(ex, "{\"user_id\":\"10001\",\"name\":\"ali user\",\"user_name\":\"ali user\",\"nick_name\":\"ali user\","
                            + "\"avatar\":\"\",\"default_drive_id\":\"" + DRIVE + "\",\"resource_drive_id\":\"" + DRIVE
                            + "\",\"backup_drive_id\":\"" + BACKUP_DRIVE + "\"}");
                    return;
                case "/business/v1.0/user/getVipInfo":
                    ok(ex, "{\"identity\":\"member\",\"level\":\"\",\"expire\":\"\",\"thirdPartyVip\":false,\"thirdPartyVipExpire\":0}");
                    return;
                case "/adrive/v1.0/openFile/list":
                    list(ex, body);
                    return;
                case "/adrive/v1.0/openFile/get": {
                    Path p = find(field(body, "drive_id"), field(body, "file_id"));
                    if (p == null) {
                        error(ex, 404, "NotFound.File", "file not found");
                    } else {
                        ok(ex, entry(p, field(body, "drive_id")));
                    }
                    return;
                }
                case "/adrive/v1.0/openFile/batch/get":
                    batch(ex, body);
                    return;
                case "/adrive/v1.0/openFile/search":
                    search(ex, body);
                    return;
                case "/adrive/v1.0/openFile/getDownloadUrl": {
                    Path p = find(field(body, "drive_id"), field(body, "file_id"));
                    if (p == null || Files.isDirectory(p)) {
                        error(ex, 404, "NotFound.File", "file not found");
                    } else {
                        String host = ex.getRequestHeaders().getFirst("Host");
                        ok(ex, "{\"url\":" + Disk.q("https://" + host + "/download/" + disk.idOf(p))
                                + ",\"method\":\"GET\",\"expiration\":\"\"}");
                    }
                    return;
                }
                case "/adrive/v1.0/openFile/getVideoPreviewPlayInfo":
                    ok(ex, "{\"drive_id\":\"" + DRIVE + "\",\"file_id\":" + Disk.q(field(body, "file_id"))
                            + ",\"video_preview_play_info\":{\"category\":\"live_transcoding\",\"live_transcoding_task_list\":[]}}");
                    return;
                default:
                    error(ex, 404, "NotFound.Api", "no such api");
            }
        } catch (RuntimeException e) {
            error(ex, 500, "InternalError", String.valueOf(e));
        }
    }

    /**
     * Any valid code or refresh token is enough, and client_id and client_secret are never read,
     * unlike the Ali open API, which requires them.
     */
    private void token(HttpExchange ex, String body) throws IOException {
        String refresh = field(body, "refresh_token");
        boolean granted;
        if (!refresh.isEmpty()) {
            granted = disk.refreshTokens.remove(refresh) != null;
        } else {
            granted = disk.codes.remove(field(body, "code")) != null;
        }
        if (!granted) {
            error(ex, 400, "InvalidCode", "code or refresh token refused");
            return;
        }
        String[] t = disk.newTokens();
        ok(ex, "{\"token_type\":\"Bearer\",\"access_token\":" + Disk.q(t[0]) + ",\"refresh_token\":" + Disk.q(t[1])
                + ",\"expires_in\":" + disk.tokenTtl + "}");
    }

    /**
     * Only drive_id, parent_file_id, marker and limit are read, so items come unsorted and
     * unfiltered in Disk order, unlike the Ali open API, which honours order_by, type and
     * category.
     */
    private void list(HttpExchange ex, String body) throws IOException {
        String drive = field(body, "drive_id");
        Path dir = find(drive, field(body, "parent_file_id"));
        if (dir == null || !Files.isDirectory(dir)) {
            error(ex, 404, "NotFound.File", "folder not found");
            return;
        }
        String limitText = number(body, "limit");
        int limit = limitText.isEmpty() ? 100 : Math.max(1, Integer.parseInt(limitText));
        String marker = field(body, "marker");
        int start = marker.isEmpty() ? 0 : Integer.parseInt(marker);
        List<Path> all = BACKUP_DRIVE.equals(drive) ? new ArrayList<>() : disk.list(dir);
        int end = Math.min(all.size(), start + limit);
        StringBuilder sb = new StringBuilder("{\"items\":[");
        for (int i = start; i < end; i++) {
            if (i > start) sb.append(',');
            sb.append(entry(all.get(i), drive));
        }
        sb.append("],\"next_marker\":").append(Disk.q(end < all.size() ? Integer.toString(end) : "")).append('}');
        ok(ex, sb.toString());
    }

    private void batch(HttpExchange ex, String body) throws IOException {
        Matcher m = Pattern.compile("\\{[^{}]*\\}").matcher(body.replaceFirst("^\\s*\\{", ""));
        List<String> out = new ArrayList<>();
        while (m.find()) {
            String item = m.group();
            Path p = find(field(item, "drive_id"), field(item, "file_id"));
            if (p != null) out.add(entry(p, field(item, "drive_id")));
        }
        ok(ex, "{\"items\":[" + String.join(",", out) + "]}");
    }

    /** Answers the query forms the app sends: file_id='x', parent_file_id='x', name='x', file_extension='x'. */
    private void search(HttpExchange ex, String body) throws IOException {
        // Only equality on the four keys is understood, and operators such as and, or and match
        // are not parsed, unlike the Ali open API's query language. Every file_id term and every
        // parent term adds its own results. Name and extension terms only filter the parent
        // listings, and next_marker is always empty.
        String drive = field(body, "drive_id");
        String query = field(body, "query");
        List<String> ids = values(query, "file_id");
        List<String> parents = values(query, "parent_file_id");
        List<String> names = values(query, "name");
        List<String> extensions = values(query, "file_extension");
        List<String> out = new ArrayList<>();
        if (!BACKUP_DRIVE.equals(drive)) {
            for (String id : ids) {
                Path p = find(drive, id);
                if (p != null) out.add(entry(p, drive));
            }
            for (String parent : parents) {
                Path dir = find(drive, parent);
                if (dir == null || !Files.isDirectory(dir)) continue;
                for (Path p : disk.list(dir)) {
                    String name = p.getFileName().toString();
                    boolean nameOk = names.isEmpty() || names.contains(name);
                    boolean extOk = extensions.isEmpty() || extensions.contains(extension(name));
                    if (nameOk && extOk) out.add(entry(p, drive));
                }
            }
        }
        ok(ex, "{\"items\":[" + String.join(",", out) + "],\"next_marker\":\"\"}");
    }

    private Path find(String drive, String fileId) {
        if (BACKUP_DRIVE.equals(drive)) return "root".equals(fileId) ? disk.root : null;
        if (fileId.isEmpty() || "root".equals(fileId)) return disk.root;
        return disk.pathOf(fileId);
    }

    private String entry(Path p, String drive) throws IOException {
        boolean dir = Files.isDirectory(p);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        String time = f.format(new Date(Files.getLastModifiedTime(p).toMillis()));
        String id = p.equals(disk.root) ? "root" : Long.toString(disk.idOf(p));
        long parent = disk.parentId(p);
        String parentId = parent == 0L ? "root" : Long.toString(parent);
        String name = p.equals(disk.root) ? "root" : p.getFileName().toString();
        return "{\"drive_id\":" + Disk.q(drive.isEmpty() ? DRIVE : drive) + ",\"file_id\":" + Disk.q(id)
                + ",\"parent_file_id\":" + Disk.q(parentId) + ",\"name\":" + Disk.q(name)
                + ",\"size\":" + (dir ? 0 : Files.size(p)) + ",\"file_extension\":" + Disk.q(dir ? "" : extension(name))
                + ",\"content_hash\":\"\",\"type\":" + Disk.q(dir ? "folder" : "file")
                + ",\"created_at\":" + Disk.q(time) + ",\"updated_at\":" + Disk.q(time) + "}";
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** The quoted values given for key in a search query, e.g. file_id='12'. */
    private static List<String> values(String query, String key) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("(?<![a-z_])" + key + "\\s*=\\s*'((?:[^'\\\\]|\\\\.)*)'").matcher(query);
        while (m.find()) out.add(m.group(1).replace("\\'", "'"));
        return out;
    }

    /** A string field of a flat JSON object ("" when absent or null). */
    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\").replace("\\/", "/") : "";
    }

    /** A number field of a flat JSON object ("" when absent). */
    private static String number(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*(\\d+)").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    private static void ok(HttpExchange ex, String json) throws IOException {
        Disk.send(ex, 200, "application/json", json);
    }

    private static void error(HttpExchange ex, int status, String code, String message) throws IOException {
        Disk.send(ex, status, "application/json", "{\"code\":" + Disk.q(code) + ",\"message\":" + Disk.q(message) + "}");
    }
}
