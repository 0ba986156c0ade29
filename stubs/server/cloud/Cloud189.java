/*
 * Stand-in: the 189 cloud disk as the app reaches it, through its own backend (host service.example),
 * serving the local folder of Disk as the disk. Not part of the app. The backend stand-in hands on:
 *   GET  a/v1/api/m189/get_qr_code_url              -> {qrUrl, qrSign, expiresTime, timestamp} (a QR sign-in)
 *   GET  a/v1/api/m189/get_qr_code/login/status     qr_sign -> qr_code_status 2 (scanned) on the first poll,
 *                                                   then 0 (confirmed) with token_data {accessToken, refreshToken,
 *                                                   expiresIn = the token's expiry, epoch ms}
 *   POST a/v1/api/m189 {method, path, body{accessToken, ...}, headers}: the forwarder, answering path
 *        newOpen/user/getUserInfo.action            the account (no family cloud)
 *        newOpen/file/listFiles.action              folderId ("-11" = the root), pageNum, pageSize -> fileListAO
 *        newOpen/file/getFileInfo.action            fileId -> the entry
 *        newOpen/file/getFileDownloadUrl.action     fileId -> fileDownloadUrl (GET service.example/m189/download/<id>)
 *   GET  m189/qr?sign=                              the QR sign-in page (plain, not framed by the backend)
 * Forwarded answers are the 189 bodies {"res_code", "res_message", ...}; res_code 0 is success, a missing or
 * expired token gets "InvalidAccessToken", an unknown id "FileNotFound". A token lives
 * stubs.cloud.m189.tokenDays days (default 30): the app has no refresh call for this disk.
 */
package cloud;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Cloud189 {
    private static final String BASE = "https://service.example/";
    private static final long TOKEN_MS = Long.getLong("stubs.cloud.m189.tokenDays", 30L) * 86_400_000L;
    private static final String ROOT = "-11";
    private static final Disk disk = Disk.INSTANCE;
    /** QR sign-ins by sign: the number of status polls answered so far. */
    private static final Map<String, Integer> signs = new ConcurrentHashMap<>();

    private Cloud189() {
    }

    /** The JSON text of the backend's data for one of the paths above, or null when it is not one. */
    public static String answer(String path, Map<String, String> query, String body) {
        try {
            return route(path, query, body);
        } catch (IOException | RuntimeException e) {
            return fail("InternalError", String.valueOf(e));
        }
    }

    private static String route(String path, Map<String, String> query, String body) throws IOException {
        switch (path) {
            case "a/v1/api/m189/get_qr_code_url": {
                String sign = "sign-" + UUID.randomUUID();
                signs.put(sign, 0);
                long now = System.currentTimeMillis();
                return "{\"qrUrl\":" + Disk.q(BASE + "m189/qr?sign=" + sign) + ",\"qrSign\":" + Disk.q(sign)
                        + ",\"expiresTime\":" + Disk.q(Long.toString(now + 300_000)) + ",\"timestamp\":" + now + "}";
            }
            case "a/v1/api/m189/get_qr_code/login/status": {
                String sign = query.getOrDefault("qr_sign", "");
                Integer polls = signs.get(sign);
                if (polls == null) return "{\"qr_code_status\":-1}";
                if (polls == 0) {
                    signs.put(sign, 1);
                    return "{\"qr_code_status\":2,\"wait_time\":1000,\"max_retry_times\":10}";
                }
                signs.remove(sign);
                String[] t = disk.newTokens();
                long expiry = System.currentTimeMillis() + TOKEN_MS;
                disk.accessTokens.put(t[0], expiry);
                return "{\"qr_code_status\":0,\"token_data\":{\"accessToken\":" + Disk.q(t[0]) + ",\"refreshToken\":"
                        + Disk.q(t[1]) + ",\"expiresIn\":" + expiry + "}}";
            }
            case "a/v1/api/m189":
                return forward(arg(body, "path"), body);
            default:
                return null;
        }
    }

    private static String forward(String path, String body) throws IOException {
        if (!disk.tokenValid(arg(body, "accessToken"))) return fail("InvalidAccessToken", "access token invalid");
        switch (path) {
            case "newOpen/user/getUserInfo.action":
                return "{\"res_code\":0,\"res_message\":\"ok\",\"loginName\":\"189 user\",\"hasFamily\":0,\"uMd5\":\"u10001\"}";
            case "newOpen/file/listFiles.action": {
                Path dir = byId(arg(body, "folderId"));
                if (dir == null || !Files.isDirectory(dir)) return fail("FileNotFound", "folder not found");
                int size = Math.max(1, Integer.parseInt(arg(body, "pageSize", "200")));
                int from = (Math.max(1, Integer.parseInt(arg(body, "pageNum", "1"))) - 1) * size;
                List<Path> all = disk.list(dir);
                List<String> folders = new ArrayList<>(), files = new ArrayList<>();
                for (Path p : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
                    (Files.isDirectory(p) ? folders : files).add(entry(p));
                }
                return "{\"res_code\":0,\"res_message\":\"ok\",\"fileListAO\":{\"count\":" + (folders.size() + files.size())
                        + ",\"fileListSize\":" + files.size() + ",\"folderList\":[" + String.join(",", folders)
                        + "],\"fileList\":[" + String.join(",", files) + "]}}";
            }
            case "newOpen/file/getFileInfo.action": {
                Path p = byId(arg(body, "fileId"));
                if (p == null) return fail("FileNotFound", "file not found");
                return "{\"res_code\":0,\"res_message\":\"ok\"," + entry(p).substring(1);
            }
            case "newOpen/file/getFileDownloadUrl.action": {
                Path p = byId(arg(body, "fileId"));
                if (p == null || Files.isDirectory(p)) return fail("FileNotFound", "file not found");
                return "{\"res_code\":0,\"res_message\":\"ok\",\"fileDownloadUrl\":"
                        + Disk.q(BASE + "m189/download/" + disk.idOf(p)) + "}";
            }
            default:
                return fail("InvalidArgument", "no such api: " + path);
        }
    }

    /** Answers the plain pages under m189/ (the QR page, file downloads); false for any other path. */
    public static boolean serve(HttpExchange ex, String path) throws IOException {
        if (path.equals("m189/qr")) {
            Disk.send(ex, 200, "text/html; charset=utf-8", "<html><body><p>189 Cloud sign-in (stand-in): this code counts as"
                    + " scanned and confirmed on the app's next status polls.</p></body></html>");
            return true;
        }
        if (!path.startsWith("m189/download/")) return false;
        Path p = disk.pathOf(path.substring("m189/download/".length()));
        if (p == null || Files.isDirectory(p)) {
            Disk.send(ex, 404, "text/plain", "not found");
        } else {
            Disk.stream(ex, p);
        }
        return true;
    }

    private static String entry(Path p) throws IOException {
        boolean dir = Files.isDirectory(p);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Files.getLastModifiedTime(p).toMillis()));
        long parent = disk.parentId(p);
        return "{\"id\":" + disk.idOf(p) + ",\"name\":" + Disk.q(p.equals(disk.root) ? "root" : p.getFileName().toString())
                + ",\"parentId\":" + (parent == 0 ? ROOT : Long.toString(parent)) + ",\"createDate\":" + Disk.q(time)
                + ",\"lastOpTime\":" + Disk.q(time) + (dir ? "" : ",\"size\":" + Files.size(p)) + "}";
    }

    /** The entry with a 189 id: "-11" (or none) is the root, others are the Disk ids. */
    private static Path byId(String id) {
        return disk.pathOf(id == null || id.equals(ROOT) ? "0" : id);
    }

    private static String fail(String code, String message) {
        return "{\"res_code\":" + Disk.q(code) + ",\"res_message\":" + Disk.q(message) + "}";
    }

    private static String arg(String json, String name, String dflt) {
        String v = arg(json, name);
        return v == null ? dflt : v;
    }

    /** A plain (string or number) value of the forwarded request, found by its key. */
    private static String arg(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*(\"([^\"]*)\"|[-\\d.]+)").matcher(json);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(1)) : null;
    }
}
