/*
 * Stand-in (part of the app-backend stand-in, not of the app): per-account data — settings,
 * stored source credentials (drive tokens), watch records, and the media library the app's
 * uploaded file paths make (Media).
 */
package backend;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class Library {
    /** The app's source type names; the answer to alltokens groups them without "drive" (baidudrive: baidu_credentials). */
    static final String[] DRIVE_TYPES = {"smb", "webdav", "alidrive", "baidudrive", "local", "m139drive", "m123drive", "emby",
            "jellyfin", "fnos", "zspace", "m115drive", "m189drive", "wopan", "guangya"};

    private Library() {
    }

    static Object route(Backend b, Backend.Req r) {
        String p = r.path;
        switch (p) {
            case "a/v1/drive/alltokens": return allTokens(b, r);
            case "a/v1/drive/token/query": return tokenQuery(b, r);
            case "a/v1/drive/token/delete/status": {
                Accounts.user(b, r);
                return Json.map("task_status", 2);
            }
            case "a/v1/auto_skip": {
                // the account's own skip points for a file (tmdb_id, file size), then the common ones
                Map<String, Object> skips = Backend.table(Accounts.data(b, (String) Accounts.user(b, r).get("id")), "auto_skip");
                Object own = skips.get(r.arg("tmdb_id") + ":" + r.arg("size"));
                return Json.map("user_skip_config", own, "common_skip_config", null, "outside_skip_config", null);
            }
            case "a/v1/auto_skip/commit": {
                Map<String, Object> skips = Backend.table(Accounts.data(b, (String) Accounts.user(b, r).get("id")), "auto_skip");
                List<Object> list = r.body.containsKey("auto_skip_config_list") ? Api.asList(r.body.get("auto_skip_config_list")) : List.of(r.body);
                for (Object o : list) {
                    Map<String, Object> c = Api.asMap(o);
                    if (c.get("tmdb_id") == null) throw new Backend.Fail(Backend.BAD_REQUEST, "tmdb_id is required");
                    skips.put(c.get("tmdb_id") + ":" + c.get("size"), c);
                }
                return Json.map();
            }
            case "a/v1/drive/paste": return paste(r);
            case "a/v1/auto_skip/emby": {
                // the account's own skip points for a media-server item, then the common ones (none here)
                Map<String, Object> skips = Backend.table(Accounts.data(b, (String) Accounts.user(b, r).get("id")), "emby_auto_skip");
                return Json.map("user_emby_skip_config", skips.get(r.arg("item_id")), "common_skip_config", null, "outside_skip_config", null);
            }
            case "a/v1/auto_skip/emby/commit":
            case "a/v1/auto_skip/emby/user/commit": {
                Map<String, Object> skips = Backend.table(Accounts.data(b, (String) Accounts.user(b, r).get("id")), "emby_auto_skip");
                List<Object> list = r.body.containsKey("auto_skip_config_list") ? Api.asList(r.body.get("auto_skip_config_list")) : List.of(r.body);
                for (Object o : list) {
                    Map<String, Object> c = Api.asMap(o);
                    Object key = c.containsKey("item_id") ? c.get("item_id") : c.get("tmdb_id");
                    if (key == null) throw new Backend.Fail(Backend.BAD_REQUEST, "item_id is required");
                    skips.put(String.valueOf(key), c);
                }
                return Json.map();
            }
            case "a/v1/play_params":
                return Api.asMap(Config.config(b).get("play_params"));
            case "a/v1/record/watched":
            case "a/v1/record/report": return record(b, r, List.of(r.body));
            case "a/v1/record/watched/delay":
            case "a/v1/record/watched/batch": return record(b, r, Api.asList(r.body.get("record_list")));
            default:
                break;
        }
        if (p.matches("a/v1/drive/[a-z0-9]+/token")) return driveToken(b, r, p.split("/")[2]);
        if (p.matches("a/v1/drive/[a-z0-9]+")) return driveFiles(b, r, p.split("/")[2]);
        Object albums = Albums.route(b, r);
        return albums != null ? albums : Media.route(b, r);
    }

    /** The stored settings of the account, with defaults for keys never committed. */
    static Object settings(Backend b, Backend.Req r) {
        Map<String, Object> u = Accounts.user(b, r);
        Map<String, Object> s = Json.map("auto_skip_switch", false, "enable_cdn_domain_optimize", false,
                "emby_refresh_config", null, "auto_feedback_switch", false,
                "playback_cache_enabled_by_default", false, "launch_auto_feedback_switch", false);
        s.putAll(Backend.table(Accounts.data(b, (String) u.get("id")), "settings"));
        return s;
    }

    static Object commitSettings(Backend b, Backend.Req r) {
        Map<String, Object> u = Accounts.user(b, r);
        Backend.table(Accounts.data(b, (String) u.get("id")), "settings").putAll(r.body);
        return Json.map();
    }

    private static List<Object> credentials(Backend b, Map<String, Object> u) {
        return Backend.list(Accounts.data(b, (String) u.get("id")), "credentials");
    }

    static String typeOf(Object credential) {
        Map<String, Object> c = Api.asMap(credential);
        Object t = c.get("type");
        if (t == null) t = c.get("source_type");
        if (t == null) t = c.get("drive_type");
        return Api.lower(Api.str(t));
    }

    static String keyOf(Object credential) {
        Map<String, Object> c = Api.asMap(credential);
        for (String k : new String[]{"id", "key", "user_id", "account_id", "uid", "server_url", "host", "path"}) {
            if (c.get(k) != null) return typeOf(credential) + ":" + c.get(k);
        }
        return typeOf(credential) + ":" + Json.write(c);
    }

    static Object allTokens(Backend b, Backend.Req r) {
        List<Object> all = credentials(b, Accounts.user(b, r));
        Map<String, Object> out = Json.map();
        for (String t : DRIVE_TYPES) {
            List<Object> l = new ArrayList<>();
            for (Object c : all) if (t.equals(typeOf(c))) l.add(c);
            out.put(t.replaceFirst("drive$", "") + "_credentials", l);
        }
        return out;
    }

    static Object tokenQuery(Backend b, Backend.Req r) {
        String type = Api.lower(r.arg("drive_type"));
        List<Object> l = new ArrayList<>();
        for (Object c : credentials(b, Accounts.user(b, r))) if (type.equals(typeOf(c))) l.add(c);
        return Json.map("drive_type", type, "credentials", l);
    }

    /** POST/PUT stores the body's credentials (replacing the same source); DELETE removes them. */
    static Object driveToken(Backend b, Backend.Req r, String type) {
        Map<String, Object> u = Accounts.user(b, r);
        List<Object> all = credentials(b, u);
        Object given = r.body.get("credentials");
        List<Object> items = given instanceof List ? Api.asList(given) : given == null ? List.of() : List.of(given);
        if ("DELETE".equals(r.method) || r.arg("delete") != null) {
            List<Object> gone = new ArrayList<>();
            String id = r.arg("id");
            for (Object x : all) {
                for (Object c : items) if (keyOf(x).equals(keyOf(withType(c, type)))) gone.add(x);
                if (id != null && keyOf(x).equals(type + ":" + id)) gone.add(x);
            }
            if (gone.isEmpty()) throw new Backend.Fail(Backend.NOT_FOUND, "no such credentials");
            all.removeAll(gone);
            // the source's titles leave the library with it
            for (Object x : gone) {
                String user = String.valueOf(Api.asMap(x).get("user_id"));
                Media.media(b, u).removeIf(m -> {
                    Map<String, Object> p = Api.asMap(Api.asMap(m).get("drive_path_info"));
                    return type.equals(Api.lower(Api.str(p.get("drive_type")))) && user.equals(String.valueOf(p.get("drive_user_id")));
                });
            }
            Accounts.data(b, (String) u.get("id")).put("updated", System.currentTimeMillis());
            return Json.map("wait_time", 0, "task_key", b.newId(8));
        }
        if (items.isEmpty()) throw new Backend.Fail(Backend.BAD_REQUEST, "credentials missing");
        int limit = (int) Api.num(Config.config(b).get("visitor_credential_limit_count"), 5);
        for (Object c : items) {
            Map<String, Object> cred = withType(c, type);
            all.removeIf(x -> keyOf(x).equals(keyOf(cred)));
            if (Api.num(u.get("type"), 0) == Accounts.TYPE_GUEST && all.size() >= limit) {
                throw new Backend.Fail(Backend.BAD_REQUEST, "a guest account holds at most " + limit + " sources");
            }
            all.add(cred);
        }
        Accounts.data(b, (String) u.get("id")).put("updated", System.currentTimeMillis());
        return Json.map();
    }

    private static Map<String, Object> withType(Object c, String type) {
        Map<String, Object> m = Json.obj(Json.write(c));
        if (typeOf(m).isEmpty()) m.put("type", type);
        return m;
    }

    /** The library files of one drive type: GET lists them, PUT adds {"list": [file]} (replacing the same path), DELETE removes them. */
    static Object driveFiles(Backend b, Backend.Req r, String type) {
        Map<String, Object> u = Accounts.user(b, r);
        List<Object> files = Backend.list(Backend.table(Accounts.data(b, (String) u.get("id")), "drive_files"), type);
        if ("GET".equals(r.method)) return Json.map("list", files);
        List<Object> list = Api.asList(r.body.get("list"));
        if (list.isEmpty()) throw new Backend.Fail(Backend.BAD_REQUEST, "list is empty");
        for (Object o : list) {
            String key = fileKey(o);
            files.removeIf(x -> fileKey(x).equals(key));
            if (!"DELETE".equals(r.method)) files.add(o);
        }
        Accounts.data(b, (String) u.get("id")).put("updated", System.currentTimeMillis());
        return Json.map();
    }

    private static String fileKey(Object file) {
        Map<String, Object> f = Api.asMap(file);
        for (String k : new String[]{"file_path", "path", "file_id", "id"}) if (f.get(k) != null) return k + ":" + f.get(k);
        return Json.write(f);
    }

    /**
     * Recognizes connection fields in pasted text: a URL (scheme://user:password@host:port/path) and
     * "key: value" lines (name, host/server/address, port, user/username/account, password, path).
     */
    static Object paste(Backend.Req r) {
        String text = r.arg("text") == null ? "" : r.arg("text");
        Map<String, Object> out = Json.map("name", null, "scheme", null, "host", null, "port", null, "username", null,
                "password", null, "path", null, "base_url", null);
        java.util.regex.Matcher u = java.util.regex.Pattern.compile("(?i)\\b(https?|smb|ftp|webdav|davs?)://(?:([^:@\\s/]+)(?::([^@\\s/]*))?@)?([^:/\\s]+)(?::(\\d+))?(/\\S*)?").matcher(text);
        if (u.find()) {
            out.put("scheme", u.group(1).toLowerCase(java.util.Locale.ROOT));
            out.put("username", u.group(2));
            out.put("password", u.group(3));
            out.put("host", u.group(4));
            out.put("port", u.group(5));
            out.put("path", u.group(6));
            out.put("base_url", u.group(0));
        }
        String[][] keys = {{"name", "name"}, {"host", "host|server|address|ip"}, {"port", "port"},
                {"username", "user|username|account"}, {"password", "password|pass|pwd"}, {"path", "path|share"}};
        for (String line : text.split("\\R")) {
            java.util.regex.Matcher kv = java.util.regex.Pattern.compile("^\\s*([A-Za-z ]+?)\\s*[:=：]\\s*(\\S.*?)\\s*$").matcher(line);
            if (!kv.matches()) continue;
            for (String[] k : keys) {
                if (kv.group(1).toLowerCase(java.util.Locale.ROOT).matches(k[1]) && out.get(k[0]) == null) out.put(k[0], kv.group(2));
            }
        }
        return out;
    }

    /** Stores watch records, newest per file, kept in order of last watch. */
    static Object record(Backend b, Backend.Req r, List<Object> records) {
        Map<String, Object> u = Accounts.user(b, r);
        List<Object> all = Backend.list(Accounts.data(b, (String) u.get("id")), "records");
        for (Object o : records) {
            Map<String, Object> rec = Api.asMap(o);
            if (rec.get("file_id") == null) throw new Backend.Fail(Backend.BAD_REQUEST, "record without file_id");
            for (Iterator<Object> it = all.iterator(); it.hasNext(); ) {
                if (rec.get("file_id").equals(Api.asMap(it.next()).get("file_id"))) it.remove();
            }
            if (rec.get("watched_timestamp") == null) rec.put("watched_timestamp", System.currentTimeMillis() / 1000);
            all.add(0, rec);
        }
        return Json.map();
    }
}
