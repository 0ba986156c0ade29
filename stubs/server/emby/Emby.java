/*
 * Stand-in: an Emby-family media server (Emby, Jellyfin, FnOS and ZSpace speak this API; the app
 * reaches Emby under "/emby/..." and the others at the root). Not part of the app. It serves a
 * local folder: each top-level folder is a library, sub-folders are folders, video files are
 * movies with one media source each whose stream is the file itself. It signs in one user, keeps
 * sessions and play positions in memory, and answers only what the app's Emby requests read.
 *
 * Settings (system properties): emby.root (the folder served; default /tmp/briritec-emby/media,
 * filled with two sample videos on first use), emby.user / emby.pass (embyuser / embypass),
 * emby.name (server name, "Stand-in Emby").
 */
package emby;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class Emby implements HttpHandler {
    private static final Set<String> VIDEO = Set.of("mp4", "mkv", "avi", "mov", "ts", "m2ts", "wmv", "flv", "webm", "iso", "rmvb");
    private static final long TICKS_PER_SECOND = 10_000_000L;

    private final Path root;
    private final String user = System.getProperty("emby.user", "embyuser");
    private final String pass = System.getProperty("emby.pass", "embypass");
    private final String serverName = System.getProperty("emby.name", "Stand-in Emby");
    private final String serverId = id("server:" + serverName);
    private final String userId = id("user:" + user);
    /** access token -> session id */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** item id -> last reported position in ticks */
    private final Map<String, Long> positions = new ConcurrentHashMap<>();

    public Emby() throws IOException {
        String dir = System.getProperty("emby.root");
        if (dir == null) {
            root = Paths.get("/tmp/briritec-emby/media");
            if (!Files.isDirectory(root.resolve("Movies"))) {
                Files.createDirectories(root.resolve("Movies"));
                Files.createDirectories(root.resolve("Shows"));
                Files.write(root.resolve("Movies/first.mp4"), new byte[200_000]);
                Files.write(root.resolve("Movies/second.mkv"), new byte[300_000]);
                Files.write(root.resolve("Shows/episode1.mp4"), new byte[100_000]);
            }
        } else {
            root = Paths.get(dir);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            route(ex);
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.toLowerCase(Locale.ROOT).startsWith("/emby/")) path = path.substring(5);
        String method = ex.getRequestMethod();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String[] p = path.replaceAll("/+$", "").split("/");
        // p[0] is "" for the leading slash.
        if (path.equalsIgnoreCase("/System/Info") || path.equalsIgnoreCase("/System/Info/Public")) {
            json(ex, 200, map("ServerName", serverName, "Version", "4.8.0.0", "Id", serverId,
                    "LocalAddress", "http://" + ex.getRequestHeaders().getFirst("Host")));
            return;
        }
        if (path.equalsIgnoreCase("/Users/AuthenticateByName") && method.equals("POST")) {
            login(ex);
            return;
        }
        String token = token(ex, q);
        if (token == null || !sessions.containsKey(token)) {
            send(ex, 401, "text/plain", "Access token is invalid or expired.".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (p.length >= 3 && p[1].equalsIgnoreCase("Users")) {
            if (p.length == 3) {
                json(ex, 200, map("Id", userId, "Name", user,
                        "Configuration", map("LatestItemsExcludes", List.of()),
                        "Policy", map("EnableContentDownloading", true, "IsAdministrator", true)));
            } else if (p[3].equalsIgnoreCase("Views")) {
                List<Object> views = new ArrayList<>();
                for (Path lib : children(root)) if (Files.isDirectory(lib)) views.add(item(lib, false));
                json(ex, 200, page(views, views.size()));
            } else if (p.length == 4 && p[3].equalsIgnoreCase("Items")) {
                items(ex, q);
            } else if (p.length == 5 && p[4].equalsIgnoreCase("Latest")) {
                Path parent = q.get("ParentId") == null ? root : find(q.get("ParentId"));
                List<Object> latest = (parent == null ? List.<Path>of() : videos(parent)).stream()
                        .sorted(Comparator.comparingLong(Emby::modified).reversed())
                        .limit(intOr(q.get("Limit"), 16)).map(f -> item(f, false)).collect(Collectors.toList());
                json(ex, 200, latest);
            } else if (p.length == 5 && p[4].equalsIgnoreCase("Resume")) {
                List<Object> resume = videos(root).stream().filter(f -> positions.getOrDefault(id(f), 0L) > 0)
                        .map(f -> item(f, false)).collect(Collectors.toList());
                json(ex, 200, page(resume, resume.size()));
            } else if (p.length == 5) {
                Path f = find(p[4]);
                if (f == null) send(ex, 404, "text/plain", new byte[0]);
                else json(ex, 200, item(f, true));
            } else {
                send(ex, 204, null, null);
            }
            return;
        }
        if (p.length >= 3 && p[1].equalsIgnoreCase("Items")) {
            if (p[2].equalsIgnoreCase("Counts")) {
                int movies = videos(root).size();
                json(ex, 200, map("MovieCount", movies, "SeriesCount", 0, "EpisodeCount", 0, "ItemCount", movies));
            } else if (p.length >= 4 && p[3].equalsIgnoreCase("PlaybackInfo")) {
                Path f = find(p[2]);
                if (f == null || Files.isDirectory(f)) send(ex, 404, "text/plain", new byte[0]);
                else json(ex, 200, map("MediaSources", List.of(mediaSource(f, token)), "PlaySessionId", sessions.get(token)));
            } else {
                // Images: the stand-in keeps no art.
                send(ex, 404, "text/plain", new byte[0]);
            }
            return;
        }
        if (p.length >= 4 && p[1].equalsIgnoreCase("Videos") && p[3].toLowerCase(Locale.ROOT).startsWith("stream")) {
            Path f = find(p[2]);
            if (f == null || Files.isDirectory(f)) send(ex, 404, "text/plain", new byte[0]);
            else stream(ex, f);
            return;
        }
        if (p.length >= 3 && p[1].equalsIgnoreCase("Shows")) {
            Path f = find(p[2]);
            List<Object> list = new ArrayList<>();
            if (f != null && Files.isDirectory(f)) for (Path c : children(f)) list.add(item(c, false));
            json(ex, 200, page(list, list.size()));
            return;
        }
        if (p.length >= 3 && p[1].equalsIgnoreCase("Sessions") && method.equals("POST")) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String item = field(body, "ItemId");
            String ticks = number(body, "PositionTicks");
            if (item != null && ticks != null) positions.put(item, Long.parseLong(ticks));
            send(ex, 204, null, null);
            return;
        }
        send(ex, 404, "text/plain", new byte[0]);
    }

    private void login(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String name = field(body, "Username");
        String pw = field(body, "Pw");
        if (name == null) {
            Map<String, String> form = query(body);
            name = form.get("Username");
            pw = form.get("Pw");
        }
        if (!user.equals(name) || !pass.equals(pw == null ? "" : pw)) {
            send(ex, 401, "text/plain", "Invalid username or password entered.".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, session);
        json(ex, 200, map("User", map("Id", userId, "Name", user), "AccessToken", token, "ServerId", serverId,
                "SessionInfo", map("Id", session, "UserId", userId, "UserName", user)));
    }

    private void items(HttpExchange ex, Map<String, String> q) throws IOException {
        String parent = q.get("ParentId");
        Path dir = parent == null ? root : find(parent);
        List<Path> found;
        if (dir == null || !Files.isDirectory(dir)) {
            found = List.of();
        } else if ("true".equalsIgnoreCase(q.get("Recursive"))) {
            found = videos(dir);
        } else {
            found = children(dir);
        }
        String term = q.get("SearchTerm");
        if (term != null) {
            String t = term.toLowerCase(Locale.ROOT);
            found = videos(root).stream().filter(f -> f.getFileName().toString().toLowerCase(Locale.ROOT).contains(t))
                    .collect(Collectors.toList());
        }
        int start = intOr(q.get("StartIndex"), 0);
        int limit = intOr(q.get("Limit"), Integer.MAX_VALUE);
        List<Object> list = found.stream().skip(start).limit(limit).map(f -> item(f, false)).collect(Collectors.toList());
        json(ex, 200, page(list, found.size()));
    }

    private Map<String, Object> item(Path f, boolean detail) {
        String id = id(f);
        boolean dir = Files.isDirectory(f);
        boolean library = dir && root.equals(f.getParent());
        String name = f.getFileName().toString();
        Map<String, Object> m = map("Name", dir ? name : name.replaceFirst("\\.[^.]+$", ""), "Id", id, "ServerId", serverId,
                "Type", library ? "CollectionFolder" : dir ? "Folder" : "Movie", "IsFolder", dir,
                "ImageTags", map());
        if (library) m.put("CollectionType", "movies");
        // Every item carries its user data, folders too (as Emby and Jellyfin send it).
        m.put("UserData", map("PlaybackPositionTicks", positions.getOrDefault(id, 0L), "PlayedPercentage", 0, "Played", false));
        if (dir) {
            m.put("ChildCount", children(f).size());
        } else {
            m.put("MediaType", "Video");
            m.put("Path", f.toString());
            m.put("RunTimeTicks", 0L);
            // Emby's date form: seconds, then a seven-digit fraction ("2019-05-01T10:20:30.0000000Z").
            m.put("PremiereDate", java.time.Instant.ofEpochSecond(modified(f) / 1000).toString().replace("Z", ".0000000Z"));
            if (detail) m.put("MediaSources", List.of(mediaSource(f, null)));
        }
        return m;
    }

    private Map<String, Object> mediaSource(Path f, String token) {
        String id = id(f);
        String name = f.getFileName().toString();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        String url = "/Videos/" + id + "/stream." + ext + "?Static=true&MediaSourceId=" + id
                + (token == null ? "" : "&api_key=" + token);
        return map("Id", id, "Path", f.toString(), "Protocol", "File", "Container", ext, "Size", size(f),
                "Name", name, "RunTimeTicks", 0L, "SupportsDirectStream", true, "SupportsDirectPlay", true,
                "IsRemote", false, "DirectStreamUrl", url,
                "MediaStreams", List.of(map("Index", 0, "Type", "Video", "IsExternal", false, "Codec", ext)));
    }

    /** Sends the file, or the byte range the Range header asks for. */
    private void stream(HttpExchange ex, Path f) throws IOException {
        long len = size(f);
        long from = 0, to = len - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
        boolean partial = m != null && m.find();
        if (partial) {
            if (!m.group(1).isEmpty()) from = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) to = Math.min(Long.parseLong(m.group(2)), len - 1);
            if (m.group(1).isEmpty() && !m.group(2).isEmpty()) { from = len - Long.parseLong(m.group(2)); to = len - 1; }
            if (from > to || from >= len) {
                ex.getResponseHeaders().add("Content-Range", "bytes */" + len);
                send(ex, 416, null, null);
                return;
            }
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        ex.getResponseHeaders().add("Accept-Ranges", "bytes");
        ex.getResponseHeaders().add("Content-Type", "video/" + (f.toString().endsWith(".mkv") ? "x-matroska" : "mp4"));
        long count = to - from + 1;
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().add("Content-Length", String.valueOf(count));
            ex.sendResponseHeaders(partial ? 206 : 200, -1);
            return;
        }
        ex.sendResponseHeaders(partial ? 206 : 200, count == 0 ? -1 : count);
        try (RandomAccessFile in = new RandomAccessFile(f.toFile(), "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[64 * 1024];
            while (count > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                if (n < 0) break;
                out.write(buf, 0, n);
                count -= n;
            }
        }
    }

    // ---- the folder ----

    private List<Path> children(Path dir) {
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(c -> !c.getFileName().toString().startsWith("."))
                    .filter(c -> Files.isDirectory(c) || isVideo(c))
                    .sorted(Comparator.comparing(c -> c.getFileName().toString().toLowerCase(Locale.ROOT)))
                    .collect(Collectors.toList());
        } catch (IOException e) {
            return List.of();
        }
    }

    private List<Path> videos(Path dir) {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(Files::isRegularFile).filter(Emby::isVideo).sorted().collect(Collectors.toList());
        } catch (IOException e) {
            return List.of();
        }
    }

    private Path find(String id) {
        try (Stream<Path> s = Files.walk(root)) {
            return s.filter(f -> !f.equals(root) && id(f).equals(id)).findFirst().orElse(null);
        } catch (IOException e) {
            return null;
        }
    }

    private String id(Path f) {
        return id("item:" + root.relativize(f).toString().replace('\\', '/'));
    }

    private static boolean isVideo(Path f) {
        String n = f.getFileName().toString();
        int dot = n.lastIndexOf('.');
        return dot > 0 && VIDEO.contains(n.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    private static long size(Path f) {
        try {
            return Files.size(f);
        } catch (IOException e) {
            return 0;
        }
    }

    private static long modified(Path f) {
        try {
            return Files.getLastModifiedTime(f).toMillis();
        } catch (IOException e) {
            return 0;
        }
    }

    private static String id(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP and JSON ----

    /** The token from X-Emby-Token / X-MediaBrowser-Token, the Token="" of X-Emby-Authorization, or api_key. */
    private static String token(HttpExchange ex, Map<String, String> q) {
        for (String h : new String[]{"X-Emby-Token", "X-MediaBrowser-Token"}) {
            String v = ex.getRequestHeaders().getFirst(h);
            if (v != null && !v.isEmpty()) return v;
        }
        for (String h : new String[]{"X-Emby-Authorization", "Authorization"}) {
            String v = ex.getRequestHeaders().getFirst(h);
            if (v != null) {
                Matcher m = Pattern.compile("Token=\"([^\"]*)\"").matcher(v);
                if (m.find()) return m.group(1);
            }
        }
        String k = q.get("api_key");
        return k != null ? k : q.get("ApiKey");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
            m.put(k, v);
        }
        return m;
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : null;
    }

    private static String number(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\\d+)").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static int intOr(String v, int def) {
        try {
            return v == null ? def : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Map<String, Object> page(List<Object> items, int total) {
        return map("Items", items, "TotalRecordCount", total, "StartIndex", 0);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static void json(HttpExchange ex, int code, Object value) throws IOException {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        send(ex, code, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof String) {
            sb.append('"');
            for (char c : ((String) v).toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                write(sb, e.getKey());
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object o : (List<Object>) v) {
                if (!first) sb.append(',');
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else {
            sb.append(v);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().add("Content-Type", type);
        if (body == null || body.length == 0) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
