/*
 * Stand-in (part of the app-backend stand-in, not of the app): an account's custom albums (create,
 * edit, list, delete, add and remove media) and its chosen sort rules per library kind.
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Albums {
    private Albums() {
    }

    static Object route(Backend b, Backend.Req r) {
        switch (r.path) {
            case "a/v3/albums/customized/commit": return commit(b, r);
            case "a/v3/albums/customized/list": return list(b, r);
            // DELETE with {album_id, album_type} removes the album (the album page's "more" menu)
            case "a/v2/albums/customized": return "DELETE".equals(r.method) ? commit(b, r) : list(b, r);
            case "a/v3/albums/customized/media/add": return media(b, r, true);
            case "a/v3/albums/customized/media/delete": return media(b, r, false);
            case "a/v3/albums/list/commit": {
                Map<String, Object> data = Accounts.data(b, (String) Accounts.user(b, r).get("id"));
                data.put("album_user_list", Api.asList(r.body.get("user_list")));
                data.put("album_pool_list", Api.asList(r.body.get("pool_list")));
                return Json.map();
            }
            case "a/v3/albums/list": {
                Map<String, Object> data = Accounts.data(b, (String) Accounts.user(b, r).get("id"));
                return Json.map("user_list", Api.asList(data.get("album_user_list")), "pool_list", Api.asList(data.get("album_pool_list")));
            }
            case "a/v2/albums/commit": {
                String id = r.arg("album_id");
                if (id == null) throw new Backend.Fail(Backend.BAD_REQUEST, "album_id is required");
                Map<String, Object> settings = Backend.table(Backend.table(Accounts.data(b, (String) Accounts.user(b, r).get("id")), "album_settings"), id);
                for (String k : new String[]{"album_type", "album_name", "sort_type", "is_ascending"}) {
                    if (r.body.containsKey(k)) settings.put(k, r.body.get(k));
                }
                return Json.map();
            }
            case "a/v1/custom/media_server/query": {
                // which of item_ids (media-server items of credentials_id) album_id holds
                Map<String, Object> a = Api.asMap(albums(b, r).get(r.arg("album_id")));
                List<Object> ids = Api.asList(r.body.get("item_ids"));
                List<Object> out = new ArrayList<>();
                for (Object m : Api.asList(a.get("media"))) {
                    Map<String, Object> e = Api.asMap(m);
                    if (e.get("item_id") != null && ids.contains(e.get("item_id"))) {
                        out.add(Json.map("item_id", e.get("item_id"), "media_id", e.get("media_id"), "tmdb_id", String.valueOf(e.getOrDefault("tmdb_id", ""))));
                    }
                }
                return Json.map("album_id", r.arg("album_id"), "credentials_id", r.arg("credentials_id"), "list", out);
            }
            case "a/v1/custom/media_server/albums": {
                // the albums that hold item_id of credentials_id
                List<Object> ids = new ArrayList<>();
                for (Object o : albums(b, r).values()) {
                    Map<String, Object> a = Api.asMap(o);
                    for (Object m : Api.asList(a.get("media"))) {
                        if (String.valueOf(r.arg("item_id")).equals(String.valueOf(Api.asMap(m).get("item_id")))) ids.add(a.get("album_id"));
                    }
                }
                return Json.map("item_id", r.arg("item_id"), "credentials_id", r.arg("credentials_id"), "album_ids", ids);
            }
            case "a/v1/edit/custom/media": return customMedia(b, r);
            case "a/v1/custom/upgrade": {
                // old local custom-album ids (tmdb_id of credentials_id + item_id) -> the id edit/custom/media gives that item
                List<Object> out = new ArrayList<>();
                for (Object o : Api.asList(r.body.get("tmdb_id_list"))) {
                    Map<String, Object> e = Api.asMap(o);
                    if (e.get("tmdb_id") == null || e.get("credentials_id") == null || e.get("item_id") == null) continue;
                    out.add(Json.map("old", e.get("tmdb_id"), "new", customMediaId(String.valueOf(e.get("credentials_id")), String.valueOf(e.get("item_id")))));
                }
                return Json.map("result", out);
            }
            case "a/v1/sort/rule": return sortRule(b, r, "media");
            case "a/v1/sort/rule/change": return changeSortRule(b, r, "media");
            default:
                break;
        }
        // emby/jellyfin/fnos/zspace sort rules share one shape
        if (r.path.matches("a/v1/sort/(emby|jellyfin|fnos|zspace)/rule")) return sortRule(b, r, r.path.split("/")[3]);
        if (r.path.matches("a/v1/sort/(emby|jellyfin|fnos|zspace)/rule/change")) return changeSortRule(b, r, r.path.split("/")[3]);
        return null;
    }

    private static Map<String, Object> albums(Backend b, Backend.Req r) {
        return Backend.table(Accounts.data(b, (String) Accounts.user(b, r).get("id")), "albums");
    }

    /** Creates an album (no album_id) or edits the one album_id names; DELETE (or delete=1) removes it. */
    static Object commit(Backend b, Backend.Req r) {
        Map<String, Object> albums = albums(b, r);
        String id = r.arg("album_id");
        if ("DELETE".equals(r.method) || r.arg("delete") != null) {
            if (id == null || albums.remove(id) == null) throw new Backend.Fail(Backend.NOT_FOUND, "no such album");
            return Json.map("album_id", id);
        }
        String name = r.arg("album_name");
        if (name == null || name.isBlank()) throw new Backend.Fail(Backend.BAD_REQUEST, "album name is empty");
        for (Object o : albums.values()) {
            Map<String, Object> a = Api.asMap(o);
            if (name.equals(a.get("album_name")) && !a.get("album_id").equals(id)) {
                throw new Backend.Fail(Backend.BAD_REQUEST, "an album with this name exists");
            }
        }
        Map<String, Object> a;
        if (id == null) {
            id = "custom-" + b.newId(6);
            a = Json.map("album_id", id, "media", new ArrayList<Object>());
            albums.put(id, a);
        } else {
            a = Api.asMap(albums.get(id));
            if (a.isEmpty()) throw new Backend.Fail(Backend.NOT_FOUND, "no such album");
        }
        for (String k : new String[]{"album_type", "album_name", "media_filter_type", "release_year", "country", "genres",
                "sort_type", "is_ascending", "is_show"}) {
            if (r.body.containsKey(k)) a.put(k, r.body.get(k));
        }
        return Json.map("album_id", id);
    }

    static Object list(Backend b, Backend.Req r) {
        List<Object> out = new ArrayList<>();
        // the library's titles by cover id, for each album's last entry
        Map<Object, Object> titles = new HashMap<>();
        for (Object c : Media.covers(b, Accounts.user(b, r), 0, null)) titles.put(Api.asMap(c).get("id"), Api.asMap(c).get("title"));
        for (Object o : albums(b, r).values()) {
            Map<String, Object> a = Api.asMap(o);
            List<Object> media = Api.asList(a.get("media"));
            Map<String, Object> v = Json.map("album_id", a.get("album_id"), "album_type", a.get("album_type"),
                    "album_name", a.get("album_name"), "sort_type", a.get("sort_type"),
                    "is_ascending", Boolean.TRUE.equals(a.get("is_ascending")), "media_count", media.size(),
                    "background_image", null, "poster_image", null,
                    "last_media_name", media.isEmpty() ? null : lastTitle(titles, media),
                    "genres", a.get("genres"), "media_filter_type", a.get("media_filter_type"),
                    "release_year", a.get("release_year"), "country", a.get("country"));
            out.add(v);
        }
        return Json.map("user_list", out);
    }

    /** The title of an album's last entry: the library's cover with its media_id, else that id. */
    private static Object lastTitle(Map<Object, Object> titles, List<Object> media) {
        Object id = Api.asMap(media.get(media.size() - 1)).get("media_id");
        return titles.getOrDefault(id, id);
    }

    /** Adds or removes the media_list entries (by media_id) of album_id. */
    static Object media(Backend b, Backend.Req r, boolean add) {
        Map<String, Object> a = Api.asMap(albums(b, r).get(r.arg("album_id")));
        if (a.isEmpty()) throw new Backend.Fail(Backend.NOT_FOUND, "no such album");
        List<Object> media = Backend.list(a, "media");
        for (Object o : Api.asList(r.body.get("media_list"))) {
            Object mediaId = Api.asMap(o).get("media_id");
            media.removeIf(x -> Api.asMap(x).get("media_id").equals(mediaId));
            if (add) media.add(o);
        }
        return Json.map();
    }

    /**
     * The account's sort rules. The app's own library: one {key, is_ascending} per kind (movie, series,
     * other, category), update time newest first until changed. A media server's library (emby,
     * jellyfin, fnos, zspace): {order_by, sort_order} per item_id, date added newest first until changed.
     */
    static Object sortRule(Backend b, Backend.Req r, String library) {
        Map<String, Object> rules = Backend.table(Backend.table(Accounts.data(b, (String) Accounts.user(b, r).get("id")), "sort_rules"), library);
        if (!"media".equals(library)) {
            return rules.getOrDefault(String.valueOf(r.arg("item_id")), Json.map("order_by", "DateCreated", "sort_order", "Descending"));
        }
        Map<String, Object> out = Json.map();
        for (String k : new String[]{"movie", "series", "other", "category"}) {
            out.put(k, rules.getOrDefault(k, Json.map("key", "update_timestamp", "is_ascending", false)));
        }
        return out;
    }

    /** Stores one rule: {type, key, is_ascending}, or for a media server {item_id, order_by, sort_order}. */
    static Object changeSortRule(Backend b, Backend.Req r, String library) {
        Map<String, Object> rules = Backend.table(Backend.table(Accounts.data(b, (String) Accounts.user(b, r).get("id")), "sort_rules"), library);
        if (!"media".equals(library)) {
            String item = r.arg("item_id"), orderBy = r.arg("order_by"), order = r.arg("sort_order");
            if (item == null || orderBy == null || order == null) throw new Backend.Fail(Backend.BAD_REQUEST, "item_id, order_by and sort_order are required");
            rules.put(item, Json.map("order_by", orderBy, "sort_order", order));
            return Json.map();
        }
        String type = r.arg("type"), key = r.arg("key");
        if (type == null || key == null) throw new Backend.Fail(Backend.BAD_REQUEST, "type and key are required");
        rules.put(type, Json.map("key", key, "is_ascending", Boolean.parseBoolean(r.arg("is_ascending"))));
        return Json.map();
    }

    /**
     * A media-server film (media_type 2) or series (3) uploaded as custom media: kept per account under
     * credential_id + item_id, answered with its stable movie_id, or series_id and a season_id per
     * season_number.
     */
    static Object customMedia(Backend b, Backend.Req r) {
        String credential = r.arg("credential_id"), item = r.arg("item_id");
        if (credential == null || item == null) throw new Backend.Fail(Backend.BAD_REQUEST, "credential_id and item_id are required");
        Map<String, Object> data = Accounts.data(b, (String) Accounts.user(b, r).get("id"));
        String id = customMediaId(credential, item);
        Backend.table(data, "custom_media").put(id, r.body);
        if (Api.num(r.body.get("media_type"), 2) != 3) return Json.map("movie_id", id);
        List<Object> seasons = new ArrayList<>();
        for (Object o : Api.asList(r.body.get("seasons"))) {
            long n = Api.num(Api.asMap(o).get("season_number"), 0);
            seasons.add(Json.map("season_number", n, "season_id", id + "-s" + n));
        }
        return Json.map("series_id", id, "seasons", seasons);
    }

    static String customMediaId(String credential, String item) {
        return Integer.toHexString((credential + ":" + item).hashCode() & 0x7fffffff);
    }
}
