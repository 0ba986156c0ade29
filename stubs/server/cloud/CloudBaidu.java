/*
 * Stand-in: the Baidu net disk open API (sign-in and token on openapi.baidu.com, files on
 * pan.baidu.com), serving the local folder of Disk as the disk. Not part of the app.
 *
 * Paths are the folder's relative paths ("/" is the root); fs_id is the Disk id. Calls and answers:
 *   GET  openapi  /oauth/2.0/authorize          redirects to redirect_uri?code= at once
 *   GET|POST      /oauth/2.0/token              grant_type authorization_code (code) | refresh_token -> token pair
 *   GET  pan      /rest/2.0/xpan/nas?method=uinfo        the account
 *   GET           /rest/2.0/xpan/file?method=list        dir, start, limit -> list
 *   GET           /rest/2.0/xpan/file?method=search      key, dir (recursion) -> entries whose name contains key
 *   GET           /rest/2.0/xpan/file?method=streaming   path, type -> an M3U8 playlist whose one segment is the file
 *                                                        (type M3U8_SUBTITLE_SRT: an empty playlist, no subtitles)
 *   GET           /rest/2.0/xpan/multimedia?method=filemetas  fsids=[..] (dlink=1) -> entries with dlink
 *   GET           /download/<fs_id>                      the file bytes (dlink), Range supported
 * Every answer carries "errno" (0 = success). A missing or expired access_token gets errno -6 (what
 * BaiduHttpListener treats as an expired token); an unknown path or id gets errno 31066.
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
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Serves the Baidu net disk calls from the Disk folder, with POST form fields merged into the
 * query map. The sign-in, token and download paths are answered before access_token is checked, so
 * a dlink downloads with no token, unlike Baidu, which needs the access_token on dlink requests.
 */
public final class CloudBaidu implements HttpHandler {
    private final Disk disk = Disk.INSTANCE;

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = Disk.query(ex);
            if (ex.getRequestMethod().equals("POST")) {
                for (String pair : Disk.body(ex).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
            }
            // Redirects at once with a new code and shows no sign-in page, unlike Baidu's
            // authorize page.
            if (path.equals("/oauth/2.0/authorize")) {
                String redirect = q.getOrDefault("redirect_uri", "");
                String state = q.getOrDefault("state", "");
                Disk.redirect(ex, redirect + (redirect.contains("?") ? "&" : "?") + "code=" + disk.newCode() + "&state=" + state);
                return;
            }
            if (path.equals("/oauth/2.0/token")) {
                token(ex, q);
                return;
            }
            if (path.startsWith("/download/")) {
                Path p = disk.pathOf(path.substring("/download/".length()));
                if (p == null || Files.isDirectory(p)) {
                    fail(ex, 31066, "file does not exist");
                } else {
                    Disk.stream(ex, p);
                }
                return;
            }
            if (!disk.tokenValid(q.get("access_token"))) {
                fail(ex, -6, "access token invalid");
                return;
            }
            String method = q.getOrDefault("method", "");
            switch (path + "?" + method) {
                case "/rest/2.0/xpan/nas?uinfo":
                    Disk.send(ex, 200, "application/json", "{\"errno\":0,\"baidu_name\":\"baidu user\",\"netdisk_name\":\"baidu user\","
                            + "\"avatar_url\":\"\",\"vip_type\":0,\"uk\":10001}");
                    return;
                // The order, desc and folder arguments are ignored, so entries keep Disk order,
                // unlike Baidu, which sorts by them.
                case "/rest/2.0/xpan/file?list": {
                    Path dir = byPath(q.getOrDefault("dir", "/"));
                    if (dir == null || !Files.isDirectory(dir)) {
                        fail(ex, 31066, "folder does not exist");
                        return;
                    }
                    int start = Integer.parseInt(q.getOrDefault("start", "0"));
                    int limit = Math.max(1, Integer.parseInt(q.getOrDefault("limit", "1000")));
                    List<Path> all = disk.list(dir);
                    List<String> out = new ArrayList<>();
                    for (int i = start; i < Math.min(all.size(), start + limit); i++) out.add(entry(all.get(i), null));
                    ok(ex, out);
                    return;
                }
                // Every subfolder is walked whatever the recursion argument says, where Baidu
                // searches only dir itself unless recursion is 1.
                case "/rest/2.0/xpan/file?search": {
                    Path dir = byPath(q.getOrDefault("dir", "/"));
                    String key = q.getOrDefault("key", "").toLowerCase(Locale.ROOT);
                    List<String> out = new ArrayList<>();
                    if (dir != null && Files.isDirectory(dir)) {
                        List<Path> found;
                        try (Stream<Path> s = Files.walk(dir)) {
                            found = s.filter(p -> !p.equals(dir))
                                    .filter(p -> p.getFileName().toString().toLowerCase(Locale.ROOT).contains(key))
                                    .collect(Collectors.toList());
                        }
                        for (Path p : found) out.add(entry(p, null));
                    }
                    ok(ex, out);
                    return;
                }
                case "/rest/2.0/xpan/file?streaming": {
                    Path p = byPath(q.getOrDefault("path", ""));
                    if (p == null || Files.isDirectory(p)) {
                        fail(ex, 31066, "file does not exist");
                        return;
                    }
                    String playlist = q.getOrDefault("type", "").startsWith("M3U8_SUBTITLE")
                            ? "#EXTM3U\n#EXT-X-ENDLIST\n"
                            : "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:36000\n#EXTINF:36000,\n"
                              + "https://" + ex.getRequestHeaders().getFirst("Host") + "/download/" + disk.idOf(p) + "\n#EXT-X-ENDLIST\n";
                    Disk.send(ex, 200, "application/vnd.apple.mpegurl", playlist);
                    return;
                }
                case "/rest/2.0/xpan/multimedia?filemetas": {
                    Matcher m = Pattern.compile("\\d+").matcher(q.getOrDefault("fsids", ""));
                    List<String> out = new ArrayList<>();
                    String host = ex.getRequestHeaders().getFirst("Host");
                    while (m.find()) {
                        Path p = disk.pathOf(m.group());
                        if (p != null) out.add(entry(p, Files.isDirectory(p) ? null : "https://" + host + "/download/" + disk.idOf(p)));
                    }
                    ok(ex, out);
                    return;
                }
                default:
                    fail(ex, 2, "no such api");
            }
        } catch (RuntimeException e) {
            Disk.send(ex, 500, "application/json", "{\"errno\":-1,\"errmsg\":" + Disk.q(String.valueOf(e)) + "}");
        }
    }

    /**
     * client_id and client_secret are not read, unlike Baidu's token endpoint, which refuses a
     * grant without them.
     */
    private void token(HttpExchange ex, Map<String, String> q) throws IOException {
        boolean granted;
        if ("refresh_token".equals(q.get("grant_type"))) {
            granted = disk.refreshTokens.remove(q.getOrDefault("refresh_token", "")) != null;
        } else {
            granted = disk.codes.remove(q.getOrDefault("code", "")) != null;
        }
        if (!granted) {
            Disk.send(ex, 400, "application/json", "{\"error\":\"invalid_grant\",\"error_description\":\"code or refresh token refused\"}");
            return;
        }
        String[] t = disk.newTokens();
        Disk.send(ex, 200, "application/json", "{\"access_token\":" + Disk.q(t[0]) + ",\"refresh_token\":" + Disk.q(t[1])
                + ",\"expires_in\":" + disk.tokenTtl + ",\"scope\":\"basic netdisk\"}");
    }

    /** The file or folder at a relative path such as "/Movies/a.mkv", or null. */
    private Path byPath(String relative) {
        Path p = disk.root.resolve(relative.replaceFirst("^/+", "")).normalize();
        return p.startsWith(disk.root) && Files.exists(p) ? p : null;
    }

    private String entry(Path p, String dlink) throws IOException {
        boolean dir = Files.isDirectory(p);
        long time = Files.getLastModifiedTime(p).toMillis() / 1000;
        String name = p.getFileName().toString();
        return "{\"fs_id\":" + disk.idOf(p) + ",\"path\":" + Disk.q(disk.relative(p)) + ",\"server_filename\":" + Disk.q(name)
                + ",\"filename\":" + Disk.q(name) + ",\"size\":" + (dir ? 0 : Files.size(p)) + ",\"server_mtime\":" + time
                + ",\"server_ctime\":" + time + ",\"local_mtime\":" + time + ",\"local_ctime\":" + time
                + ",\"isdir\":" + (dir ? 1 : 0) + (dlink != null ? ",\"dlink\":" + Disk.q(dlink) : "") + "}";
    }

    private static void ok(HttpExchange ex, List<String> entries) throws IOException {
        Disk.send(ex, 200, "application/json", "{\"errno\":0,\"list\":[" + String.join(",", entries) + "]}");
    }

    private static void fail(HttpExchange ex, int errno, String message) throws IOException {
        Disk.send(ex, 200, "application/json", "{\"errno\":" + errno + ",\"errmsg\":" + Disk.q(message) + "}");
    }
}
