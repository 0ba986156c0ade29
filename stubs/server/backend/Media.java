/*
 * Stand-in (part of the app-backend stand-in, not of the app): the media library of an account.
 * The app uploads the paths of its sources' video files (a/v1/media/path/batch); this stand-in
 * "scrapes" each one from its file name alone (a plain stand-in for metadata scraping: title,
 * year, season and episode from the name; SxxEyy makes an episode of a series, else a film) and
 * serves the library back: scrape progress, the home page albums, album pages and search.
 */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Media {
    static final int OTHER = 1, MOVIE = 2, SERIES = 3;
    private static final Pattern EPISODE = Pattern.compile("(?i)^(.*?)[ ._-]*S(\\d{1,2})[ ._-]?E(\\d{1,3}).*$");
    private static final Pattern YEAR = Pattern.compile("^(.*?)[ ._(\\[-]*((?:19|20)\\d\\d)(?:[ ._)\\]-].*)?$");
    private static final Pattern VIDEO = Pattern.compile("(?i).*\\.(mp4|mkv|avi|mov|wmv|flv|ts|m2ts|rmvb|webm|iso|m4v|mpg)$");

    private Media() {
    }

    /** The media endpoints; null when the path is none of them. */
    static Object route(Backend b, Backend.Req r) {
        switch (r.path) {
            case "a/v1/media/path/batch": return batch(b, r);
            case "a/v1/media/result": return result(b, r);
            case "a/v2/homepage": return homepage(b, r);
            case "a/v3/albums":
            case "a/v2/albums/all_data": return album(b, r);
            case "a/v1/search": return search(b, r);
            case "a/v1/media_filter/config": return filterConfig(b, r);
            case "a/v1/subtitle/match": return subtitleMatch(r);
            case "a/v1/media_file/info": return fileInfo(b, r);
            case "a/v1/edit/related": return editRelated(b, r);
            case "a/v1/media_file/video_info": return videoInfo(b, r);
            case "a/v1/report/image_load_failed": {
                // kept per account for whoever fixes the art (tmdb_id, media_type, image_url, fallback_image_url)
                Backend.list(Accounts.data(b, (String) Accounts.user(b, r).get("id")), "image_load_failed").add(r.body);
                return Json.map();
            }
            case "a/v1/media_filter/search": return filterSearch(b, r);
            case "a/v1/edit/search": return editSearch(b, r);
            case "a/v1/edit/result/commit": return editCommit(b, r);
            case "a/v1/edit/search/detail": return editDetail(b, r);
            default: break;
        }
        // details: <kind>/detail/<id>, the id of a cover (its tmdb_id stand-in is the same id)
        Matcher d = Pattern.compile("a/v([12])/(movie|series|other)/detail/(.+)").matcher(r.path);
        if (!d.matches()) return null;
        Map<String, Object> one = Api.asMap(detail(b, r, d.group(2), d.group(3)));
        return "2".equals(d.group(1)) && "series".equals(d.group(2)) ? versions(one) : one;
    }

    /**
     * The multi-version form of a series detail: in each season, one version per folder (drive
     * type, account and directory) holding that folder's episodes.
     */
    static Object versions(Map<String, Object> series) {
        for (Object o : Api.asList(series.get("seasons"))) {
            Map<String, Object> season = Api.asMap(o);
            Map<String, Map<String, Object>> byDir = new LinkedHashMap<>();
            for (Object e : Api.asList(season.remove("episodes"))) {
                Map<String, Object> ep = Api.asMap(e);
                Map<String, Object> path = Api.asMap(Api.asMap(Api.asList(ep.get("files")).get(0)).get("drive_path_info"));
                String file = Api.str(path.get("file_path"));
                String dir = file == null ? "/" : file.replaceAll("/[^/]*$", "");
                String key = path.get("drive_type") + ":" + path.get("drive_user_id") + ":" + dir;
                Map<String, Object> v = byDir.computeIfAbsent(key, k -> Json.map("id", Integer.toHexString(k.hashCode() & 0x7fffffff),
                        "drive_type", path.get("drive_type"), "drive_user_id", path.get("drive_user_id"), "directory", dir,
                        "file_source_name", dir.replaceAll("^.*/", ""), "matched_episode_count", 0, "last_played_episode", 0,
                        "episodes", new ArrayList<Object>()));
                Api.asList(v.get("episodes")).add(ep);
                v.put("matched_episode_count", Api.asList(v.get("episodes")).size());
            }
            season.put("versions", new ArrayList<Object>(byDir.values()));
        }
        return series;
    }

    /** A film's or other file's detail with its file, or a series' with its seasons and episodes. */
    static Object detail(Backend b, Backend.Req r, String kind, String id) {
        Map<String, Object> u = Accounts.user(b, r);
        int type = "series".equals(kind) ? SERIES : "other".equals(kind) ? OTHER : MOVIE;
        Map<String, Object> cover = null;
        for (Object c : covers(b, u, type, null)) if (id.equals(Api.asMap(c).get("id"))) cover = Api.asMap(c);
        if (cover == null) throw new Backend.Fail(Backend.NOT_FOUND, "no such media: " + id);
        if (type != SERIES) {
            return Json.map("id", id, "tmdb_id", id, "name", cover.get("title"), "date", cover.get("release_year"),
                    "vote", "0.0", "files", List.of(cover.get("file")), "type", List.of(), "album_ids", List.of(),
                    "desc", "", "crew", List.of(), "watched_duration", 0, "file", cover.get("file"));
        }
        Map<Integer, List<Object>> seasons = new java.util.TreeMap<>();
        for (Object o : media(b, u)) {
            Map<String, Object> m = Api.asMap(o);
            if (Api.num(m.get("media_type"), 0) != SERIES || !cover.get("title").equals(m.get("title"))) continue;
            int season = (int) Api.num(m.get("season"), 1);
            int ep = (int) Api.num(m.get("episode"), 1);
            seasons.computeIfAbsent(season, k -> new ArrayList<>()).add(Json.map("index", ep, "name", "Episode " + ep,
                    "files", List.of(file(m)), "watched_duration", 0, "session_title", cover.get("title"),
                    "player_title", cover.get("title") + " E" + ep + " Episode " + ep));
        }
        List<Object> list = new ArrayList<>();
        int total = 0;
        for (Map.Entry<Integer, List<Object>> e : seasons.entrySet()) {
            e.getValue().sort(Comparator.comparingLong((Object x) -> Api.num(Api.asMap(x).get("index"), 0)));
            total += e.getValue().size();
            String name = "Season " + e.getKey();
            list.add(Json.map("index", e.getKey(), "name", name, "show_name", name, "short_name", "S" + e.getKey(),
                    "total_episodes", e.getValue().size(), "watched_duration", 0, "last_played_episode", 1,
                    "episodes", e.getValue(), "crew", List.of()));
        }
        return Json.map("id", id, "tmdb_id", id, "name", cover.get("title"), "last_played_season", list.isEmpty() ? 1 : seasons.keySet().iterator().next(),
                "seasons", list, "type", List.of(), "total_episodes", total, "only_one_season", list.size() == 1);
    }

    static List<Object> media(Backend b, Map<String, Object> u) {
        return Backend.list(Accounts.data(b, (String) u.get("id")), "media");
    }

    static String pathKey(Object drivePath) {
        Map<String, Object> p = Api.asMap(drivePath);
        return p.get("drive_type") + ":" + p.get("drive_user_id") + ":" + p.get("file_id") + ":" + p.get("file_path");
    }

    /** Scrapes one uploaded video from its file name. */
    static Map<String, Object> scrape(Map<String, Object> video) {
        Map<String, Object> path = Api.asMap(video.get("drive_path_info"));
        String file = Api.str(path.get("file_path"));
        String name = file == null ? "" : file.replaceAll("^.*/", "");
        String base = name.replaceAll("\\.[A-Za-z0-9]{1,5}$", "");
        Map<String, Object> m = Json.map("key", pathKey(path), "drive_path_info", path, "size", video.get("size"),
                "total_duration", video.get("total_duration"), "resolution_width", video.get("resolution_width"),
                "resolution_height", video.get("resolution_height"));
        Matcher e = EPISODE.matcher(base);
        int type = video.get("media_type") instanceof Number ? ((Number) video.get("media_type")).intValue() : 0;
        String title = base;
        if (e.matches() && !e.group(1).isBlank()) {
            type = SERIES;
            title = e.group(1);
            m.put("season", Integer.parseInt(e.group(2)));
            m.put("episode", Integer.parseInt(e.group(3)));
        } else if (type != OTHER && type != MOVIE) {
            type = VIDEO.matcher(name).matches() ? MOVIE : OTHER;
        }
        Matcher y = YEAR.matcher(title);
        if (y.matches() && !y.group(1).isBlank()) {
            m.put("release_year", y.group(2));
            title = y.group(1);
        }
        m.put("title", title.replaceAll("[._]+", " ").trim());
        m.put("media_type", type);
        m.put("id", Integer.toHexString(pathKey(path).hashCode() & 0x7fffffff));
        return m;
    }

    /** Stores the appended videos (scraped) and drops the deleted paths of the account's library. */
    static Object batch(Backend b, Backend.Req r) {
        Map<String, Object> u = Accounts.user(b, r);
        Map<String, Object> data = Accounts.data(b, (String) u.get("id"));
        List<Object> media = media(b, u);
        long now = System.currentTimeMillis();
        for (Object o : Api.asList(r.body.get("delete_list"))) {
            String key = pathKey(Api.asMap(o).get("drive_path_info"));
            media.removeIf(x -> key.equals(Api.asMap(x).get("key")));
        }
        for (Object o : Api.asList(r.body.get("append_list"))) {
            Map<String, Object> m = scrape(Api.asMap(o));
            if (Api.asMap(m.get("drive_path_info")).isEmpty()) throw new Backend.Fail(Backend.BAD_REQUEST, "video without drive_path_info");
            Object added = now;
            for (Iterator<Object> it = media.iterator(); it.hasNext(); ) {
                Map<String, Object> x = Api.asMap(it.next());
                if (m.get("key").equals(x.get("key"))) {
                    added = x.get("added");
                    it.remove();
                }
            }
            m.put("added", added);
            m.put("updated", now);
            media.add(m);
        }
        String last = Api.str(data.get("scrape_task_id"));
        String task = r.arg("scrape_task_id") != null ? r.arg("scrape_task_id") : last != null ? last : b.newId(8);
        data.put("scrape_task_id", task);
        data.put("client_status", Api.num(r.body.get("status"), 0));
        data.put("total_file_count", Api.num(r.body.get("total_file_count"), media.size()));
        data.put("updated", now);
        return Json.map("scrape_task_id", task, "last_scrape_task_id", last);
    }

    /** Scraping here is done at upload, so every result answers "all done" with the library's counts; an account that never scraped has no client task running either. */
    static Object result(Backend b, Backend.Req r) {
        Map<String, Object> u = Accounts.user(b, r);
        Map<String, Object> data = Accounts.data(b, (String) u.get("id"));
        Map<String, Object> info = Accounts.mediaInfo(b, (String) u.get("id"));
        int total = media(b, u).size();
        return Json.map("t", System.currentTimeMillis(), "scrape_task_id", data.get("scrape_task_id"),
                "next_fetch", 2, "next_fetch_homepage", 5, "finished", total, "pending", 0,
                "movie", info.get("movie_count"), "series", info.get("series_count"), "others", info.get("other_count"),
                "total_file_count", Api.num(data.get("total_file_count"), total),
                "client_status", Api.num(data.get("client_status"), data.get("scrape_task_id") == null ? 3 : 0), "server_status", 3,
                "total_providers", List.of(), "finished_providers", List.of());
    }

    /** The covers of one kind: a film or other file each, a series once with its episode count. */
    static List<Object> covers(Backend b, Map<String, Object> u, int type, String query) {
        Map<String, Map<String, Object>> byId = new LinkedHashMap<>();
        List<Object> media = new ArrayList<>(media(b, u));
        media.sort(Comparator.comparingLong((Object x) -> Api.num(Api.asMap(x).get("updated"), 0)).reversed());
        for (Object o : media) {
            Map<String, Object> m = Api.asMap(o);
            if (type != 0 && Api.num(m.get("media_type"), 0) != type) continue;
            String title = Api.str(m.get("title"));
            if (query != null && !Api.lower(title).contains(Api.lower(query))) continue;
            int t = (int) Api.num(m.get("media_type"), 0);
            String id = t == SERIES ? "series-" + Integer.toHexString(title.hashCode() & 0x7fffffff) : Api.str(m.get("id"));
            Map<String, Object> c = byId.get(id);
            if (c == null) {
                c = Json.map("id", id, "type", t, "title", title, "subtitle", m.get("release_year"),
                        "background_image", null, "media_filter_type", t, "media_filter_name", "",
                        "release_year", m.get("release_year"), "origin_country", List.of(), "tmdb_id", id, "vote", "0.0",
                        "source", 0, "added_timestamp", m.get("added"), "update_timestamp", m.get("updated"),
                        "episode_count", 0);
                if (t != SERIES) c.put("file", file(m));
                byId.put(id, c);
            }
            if (t == SERIES) c.put("episode_count", Api.num(c.get("episode_count"), 0) + 1);
        }
        return new ArrayList<>(byId.values());
    }

    static Map<String, Object> file(Map<String, Object> m) {
        return Json.map("id", m.get("id"), "drive_path_info", m.get("drive_path_info"), "size", m.get("size"),
                "total_duration", Api.num(m.get("total_duration"), 0), "resolution_width", m.get("resolution_width"),
                "resolution_height", m.get("resolution_height"));
    }

    private static Map<String, Object> album(String id, String type, String name, List<Object> covers, int limit) {
        return Json.map("album_id", id, "album_name", name, "album_type", type, "count", covers.size(),
                "list", covers.subList(0, Math.min(limit, covers.size())), "sort_type", "update_timestamp",
                "is_ascending", false, "is_show", true);
    }

    /** The home page: recently played, films, series and other files, newest first. */
    static Object homepage(Backend b, Backend.Req r) {
        Map<String, Object> u = Accounts.user(b, r);
        int limit = (int) Api.num(Config.config(b).get("albums_page_size"), 50);
        List<Object> albums = new ArrayList<>();
        List<Object> recent = recentRecords(b, u);
        if (!recent.isEmpty()) albums.add(album("recent_play", "recent_play", "Recently played", recent, limit));
        List<Object> movies = covers(b, u, MOVIE, null), series = covers(b, u, SERIES, null), other = covers(b, u, OTHER, null);
        if (!movies.isEmpty()) albums.add(album("movie", "media", "Movies", movies, limit));
        if (!series.isEmpty()) albums.add(album("series", "media", "Series", series, limit));
        if (!other.isEmpty()) albums.add(album("other", "other", "Other", other, limit));
        Map<String, Object> data = Accounts.data(b, (String) u.get("id"));
        for (Object o : Backend.table(data, "albums").values()) {
            Map<String, Object> a = Api.asMap(o);
            List<Object> in = new ArrayList<>();
            for (Object m : Api.asList(a.get("media"))) {
                Object mediaId = Api.asMap(m).get("media_id");
                for (Object c : covers(b, u, 0, null)) if (Api.asMap(c).get("id").equals(mediaId)) in.add(c);
            }
            albums.add(album(Api.str(a.get("album_id")), "customize_album", Api.str(a.get("album_name")), in, limit));
        }
        // Names and sorting the account changed (a/v2/albums/commit), then its own order and choice
        // of shown albums (a/v3/albums/list/commit user_list), when it made one.
        Map<String, Object> settings = Backend.table(data, "album_settings");
        for (Object o : albums) {
            Map<String, Object> a = Api.asMap(o);
            a.putAll(Api.asMap(settings.get(Api.str(a.get("album_id")))));
        }
        List<Object> chosen = Api.asList(data.get("album_user_list"));
        if (!chosen.isEmpty()) {
            List<Object> ordered = new ArrayList<>();
            for (Object c : chosen) {
                Object id = Api.asMap(c).get("album_id");
                for (Object a : albums) if (Api.asMap(a).get("album_id").equals(id)) ordered.add(a);
            }
            albums = ordered;
        }
        return Json.map("general_albums", albums);
    }

    /** One album page: album_id movie/series/other, page and page_size, sort_type and is_ascending. */
    static Object album(Backend b, Backend.Req r) {
        Map<String, Object> u = Accounts.user(b, r);
        String id = r.arg("album_id") == null ? "movie" : r.arg("album_id");
        if ("recent_play".equals(id)) {
            List<Object> recent = recentRecords(b, u);
            int page = (int) Math.max(1, Api.num(r.arg("page"), 1)), size = (int) Math.max(1, Api.num(r.arg("page_size"), 50));
            int from = Math.min(recent.size(), (page - 1) * size);
            return Json.map("count", recent.size(), "list", recent.subList(from, Math.min(recent.size(), from + size)));
        }
        int type = "series".equals(id) ? SERIES : "other".equals(id) ? OTHER : "movie".equals(id) ? MOVIE : 0;
        List<Object> covers = covers(b, u, type, null);
        String sort = r.arg("sort_type") == null ? "update_timestamp" : r.arg("sort_type");
        boolean asc = "true".equals(r.arg("is_ascending"));
        Comparator<Object> cmp = "media_name".equals(sort)
                ? Comparator.comparing((Object c) -> Api.lower(Api.str(Api.asMap(c).get("title"))))
                : Comparator.comparing((Object c) -> String.valueOf(Api.asMap(c).get(
                        "release_year".equals(sort) ? "release_year" : "added_timestamp".equals(sort) ? "added_timestamp" : "update_timestamp")));
        covers.sort(asc ? cmp : cmp.reversed());
        int page = (int) Math.max(1, Api.num(r.arg("page"), 1)), size = (int) Math.max(1, Api.num(r.arg("page_size"), 50));
        int from = Math.min(covers.size(), (page - 1) * size);
        return Json.map("count", covers.size(), "background_image", null, "poster_image", null,
                "genres", List.of(), "media_filter_type", List.of(), "release_year", List.of(), "country", List.of(),
                "album_id", id, "album_type", type == OTHER ? "other" : "media", "album_name", id,
                "file_timestamp", Api.num(Accounts.data(b, (String) u.get("id")).get("updated"), 0),
                "list", covers.subList(from, Math.min(covers.size(), from + size)));
    }

    /**
     * Match candidates for query_name (the scraping stand-in's catalog): the library's titles that
     * contain it, then the query itself as a new film and a new series title. tmdb_id is a stand-in
     * id ("title:" + type + ":" + name) that a commit turns back into the title.
     */
    static Object editSearch(Backend b, Backend.Req r) {
        Map<String, Object> u = Accounts.user(b, r);
        String q = r.arg("query_name");
        if (q == null || q.isBlank()) throw new Backend.Fail(Backend.BAD_REQUEST, "empty query");
        List<Object> results = new ArrayList<>();
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (Object o : covers(b, u, 0, q)) {
            Map<String, Object> c = Api.asMap(o);
            if (Api.num(c.get("type"), 0) == OTHER || !seen.add(c.get("type") + ":" + c.get("title"))) continue;
            results.add(candidate((int) Api.num(c.get("type"), MOVIE), Api.str(c.get("title")), Api.str(c.get("release_year"))));
        }
        for (int t : new int[]{MOVIE, SERIES}) if (seen.add(t + ":" + q.trim())) results.add(candidate(t, q.trim(), null));
        int page = (int) Math.max(1, Api.num(r.arg("page"), 1)), size = 20;
        int from = Math.min(results.size(), (page - 1) * size);
        return Json.map("total_page", (results.size() + size - 1) / size, "total_results", results.size(),
                "results", results.subList(from, Math.min(results.size(), from + size)));
    }

    private static Map<String, Object> candidate(int type, String name, String year) {
        return Json.map("tmdb_id", "title:" + type + ":" + name, "media_type", type, "media_filter_type", type,
                "media_filter_name", "", "name", name, "poster_image", null, "origin_country", List.of(),
                "desc", "", "first_air_date", year);
    }

    /**
     * Seasons of a series candidate (series_tmdb_id), or the episodes of its season_number: what the
     * library holds under that title; a title the library lacks has one season with episode_count
     * (default 1) episodes.
     */
    static Object editDetail(Backend b, Backend.Req r) {
        Map<String, Object> u = Accounts.user(b, r);
        String tmdb = r.arg("series_tmdb_id");
        if (tmdb == null) throw new Backend.Fail(Backend.BAD_REQUEST, "series_tmdb_id is required");
        String title = tmdb.startsWith("title:") ? tmdb.substring(tmdb.indexOf(':', 6) + 1) : tmdb;
        Map<Integer, java.util.TreeSet<Integer>> seasons = new java.util.TreeMap<>();
        for (Object o : media(b, u)) {
            Map<String, Object> m = Api.asMap(o);
            if (Api.num(m.get("media_type"), 0) != SERIES || !title.equals(m.get("title"))) continue;
            seasons.computeIfAbsent((int) Api.num(m.get("season"), 1), k -> new java.util.TreeSet<>()).add((int) Api.num(m.get("episode"), 1));
        }
        if (seasons.isEmpty()) {
            java.util.TreeSet<Integer> eps = new java.util.TreeSet<>();
            for (int i = 1; i <= Math.max(1, Api.num(r.arg("episode_count"), 1)); i++) eps.add(i);
            seasons.put(1, eps);
        }
        String season = r.arg("season_number");
        if (season == null) {
            List<Object> list = new ArrayList<>();
            for (Map.Entry<Integer, java.util.TreeSet<Integer>> e : seasons.entrySet()) {
                list.add(Json.map("tmdb_id", tmdb + ":" + e.getKey(), "name", "Season " + e.getKey(),
                        "episode_count", e.getValue().last(), "season_number", e.getKey()));
            }
            return Json.map("season", list, "episode", null);
        }
        List<Object> eps = new ArrayList<>();
        java.util.TreeSet<Integer> have = seasons.getOrDefault(Integer.parseInt(season), new java.util.TreeSet<>(List.of(1)));
        for (int i = 1; i <= Math.max(have.last(), (int) Api.num(r.arg("episode_count"), 0)); i++) {
            eps.add(Json.map("index", i, "episode_number", i, "name", "Episode " + i));
        }
        return Json.map("season", null, "episode", eps);
    }

    /** Applies matches: result_list [{file_id, media_type, movie_tmdb_id | series_tmdb_id, season_number, episode_number}]. */
    static Object editCommit(Backend b, Backend.Req r) {
        Map<String, Object> u = Accounts.user(b, r);
        List<Object> done = new ArrayList<>();
        for (Object o : Api.asList(r.body.get("result_list"))) {
            Map<String, Object> e = Api.asMap(o);
            String tmdb = Api.str(e.get("movie_tmdb_id") != null ? e.get("movie_tmdb_id") : e.get("series_tmdb_id"));
            for (Object x : media(b, u)) {
                Map<String, Object> m = Api.asMap(x);
                Object fileId = Api.asMap(m.get("drive_path_info")).get("file_id");
                if (!String.valueOf(e.get("file_id")).equals(m.get("id")) && !String.valueOf(e.get("file_id")).equals(fileId)) continue;
                int type = (int) Api.num(e.get("media_type"), Api.num(m.get("media_type"), MOVIE));
                m.put("media_type", type);
                if (tmdb != null && tmdb.startsWith("title:")) m.put("title", tmdb.substring(tmdb.indexOf(':', 6) + 1));
                if (e.get("season_number") != null) m.put("season", e.get("season_number"));
                if (e.get("episode_number") != null) m.put("episode", e.get("episode_number"));
                m.put("updated", System.currentTimeMillis());
                done.add(Json.map("media_type", type, "tmdb_id", tmdb));
            }
        }
        if (done.isEmpty()) throw new Backend.Fail(Backend.NOT_FOUND, "no such file");
        return Json.map("result_list", done);
    }

    /** Titles containing query_name, of the kinds in media_type_list, one page. */
    static Object search(Backend b, Backend.Req r) {
        Map<String, Object> u = Accounts.user(b, r);
        String q = r.arg("query_name");
        if (q == null || q.isBlank()) throw new Backend.Fail(Backend.BAD_REQUEST, "empty query");
        List<Object> types = Api.asList(r.body.get("media_type_list"));
        List<Object> hits = new ArrayList<>();
        for (Object o : covers(b, u, 0, q)) {
            Map<String, Object> c = Api.asMap(o);
            if (!types.isEmpty() && types.stream().noneMatch(t -> Api.num(t, -1) == Api.num(c.get("type"), 0))) continue;
            hits.add(Json.map("id", c.get("id"), "name", c.get("title"), "media_type", c.get("type"),
                    "media_filter_type", c.get("type"), "media_filter_name", "", "release_year", c.get("release_year"),
                    "poster_image", null, "poster_image_fallback", null, "origin_country", List.of(), "file", c.get("file"),
                    "highlight_tags", List.of(q), "source", 0, "vote", "0.0", "album_ids", null, "media_id", c.get("id"),
                    "credentials_id", null, "item_id", null));
        }
        int page = (int) Math.max(1, Api.num(r.arg("page"), 1)), size = (int) Math.max(1, Api.num(r.arg("page_size"), 20));
        int from = Math.min(hits.size(), (page - 1) * size);
        return Json.map("total_count", hits.size(), "list", hits.subList(from, Math.min(hits.size(), from + size)));
    }

    /** The filter key of a cover kind: 10 all, 3 series, 2 films (the kinds' own numbers). */
    private static final int ALL = 10;

    /**
     * The typed-search filter tree: for all, series and films, the sort group and the release
     * years the library holds of that kind.
     */
    static Object filterConfig(Backend b, Backend.Req r) {
        Map<String, Object> u = Accounts.user(b, r);
        List<Object> types = new ArrayList<>();
        String[][] kinds = {{"All", String.valueOf(ALL)}, {"Series", String.valueOf(SERIES)}, {"Movies", String.valueOf(MOVIE)}};
        for (String[] k : kinds) {
            int key = Integer.parseInt(k[1]);
            List<Object> groups = new ArrayList<>();
            groups.add(Json.map("name", "Sort", "key", "sort_type", "is_required", true, "value", List.of(
                    Json.map("name", "Latest update", "key", "update_timestamp"),
                    Json.map("name", "Latest release", "key", "release_year"),
                    Json.map("name", "Top rated", "key", "vote"))));
            java.util.TreeSet<String> years = new java.util.TreeSet<>(Comparator.reverseOrder());
            for (Object c : covers(b, u, key == ALL ? 0 : key, null)) {
                Object y = Api.asMap(c).get("release_year");
                if (y != null && !String.valueOf(y).isEmpty()) years.add(String.valueOf(y));
            }
            List<Object> yearItems = new ArrayList<>();
            for (String y : years) yearItems.add(Json.map("name", y, "key", y));
            if (!yearItems.isEmpty()) groups.add(Json.map("name", "Year", "key", "release_year", "is_required", false, "value", yearItems));
            types.add(Json.map("name", k[0], "key", key, "items", groups));
        }
        return Json.map("name", "Category", "key", "media_filter_type", "value", types);
    }

    /**
     * Typed search: the covers of media_filter_type (10 all), of release_year when given, sorted by
     * sort_type (newest first), a page of page_size. Genres and countries match nothing the scraping
     * stand-in knows, so a filter on them finds no covers.
     */
    static Object filterSearch(Backend b, Backend.Req r) {
        Map<String, Object> u = Accounts.user(b, r);
        int type = (int) Api.num(r.arg("media_filter_type"), ALL);
        List<Object> hits = new ArrayList<>();
        String year = r.arg("release_year");
        boolean other = r.arg("genres") != null || r.arg("country") != null;
        for (Object c : covers(b, u, type == ALL ? 0 : type, null)) {
            if (other) break;
            if (year != null && !year.equals(String.valueOf(Api.asMap(c).get("release_year")))) continue;
            hits.add(c);
        }
        String sort = r.arg("sort_type");
        String field = "release_year".equals(sort) ? "release_year" : "vote".equals(sort) ? "vote" : "update_timestamp";
        hits.sort(Comparator.comparing((Object c) -> String.valueOf(Api.asMap(c).get(field))).reversed());
        int page = (int) Math.max(1, Api.num(r.arg("page"), 1)), size = (int) Math.max(1, Api.num(r.arg("page_size"), 50));
        int from = Math.min(hits.size(), (page - 1) * size);
        return Json.map("total_count", hits.size(), "media_list", hits.subList(from, Math.min(hits.size(), from + size)));
    }

    /**
     * Subtitle match: of subtitle_path_list, those named after the video (its file name without the
     * extension, then nothing or a language/label part), then those of the same episode (SxxEyy);
     * best_match is the first of the better kind.
     */
    static Object subtitleMatch(Backend.Req r) {
        String video = base(Api.str(r.body.get("video_path")));
        Matcher ve = EPISODE.matcher(video);
        String episode = ve.matches() ? Integer.parseInt(ve.group(2)) + "x" + Integer.parseInt(ve.group(3)) : null;
        List<Object> named = new ArrayList<>(), sameEpisode = new ArrayList<>();
        for (Object o : Api.asList(r.body.get("subtitle_path_list"))) {
            Map<String, Object> sub = Api.asMap(o);
            String name = base(Api.str(sub.get("file_path")));
            Matcher se = EPISODE.matcher(name);
            if (!video.isEmpty() && (name.equalsIgnoreCase(video) || Api.lower(name).startsWith(Api.lower(video) + "."))) {
                named.add(sub);
            } else if (episode != null && se.matches() && episode.equals(Integer.parseInt(se.group(2)) + "x" + Integer.parseInt(se.group(3)))) {
                sameEpisode.add(sub);
            }
        }
        named.addAll(sameEpisode);
        return Json.map("best_match", named.isEmpty() ? null : named.get(0), "match_list", named);
    }

    /** A path's file name without its (last) extension. */
    private static String base(String path) {
        String name = path == null ? "" : path.replaceAll("^.*/", "");
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * What the library made of files of one drive (drive_type, drive_user_id, file_path_list): for
     * each scraped one its title, kind, season and episode; files it has not scraped are left out.
     */
    static Object fileInfo(Backend b, Backend.Req r) {
        Map<String, Object> u = Accounts.user(b, r);
        String type = r.arg("drive_type"), user = r.arg("drive_user_id");
        List<Object> out = new ArrayList<>();
        for (Object f : Api.asList(r.body.get("file_path_list"))) {
            for (Object o : media(b, u)) {
                Map<String, Object> m = Api.asMap(o), p = Api.asMap(m.get("drive_path_info"));
                if (!String.valueOf(f).replaceFirst("^/", "").equals(String.valueOf(p.get("file_path")).replaceFirst("^/", ""))
                        || !String.valueOf(type).equals(String.valueOf(p.get("drive_type")))
                        || !String.valueOf(user).equals(String.valueOf(p.get("drive_user_id")))) continue;
                out.add(Json.map("file_id", m.get("id"), "file_path", f, "media_name", m.get("title"), "media_type", m.get("media_type"),
                        "season_number", m.get("season"), "episode_number", m.get("episode"), "advice_episode_number", null));
                break;
            }
        }
        return Json.map("file_info_list", out);
    }

    /**
     * The files related to one being matched again: the scraped files of its folder (file_id's, or
     * version_directory on drive_type/drive_user_id), as [{dir_name, sub_file: [{filmly_file_id,
     * drive_path_info, episode_number}]}].
     */
    static Object editRelated(Backend b, Backend.Req r) {
        Map<String, Object> u = Accounts.user(b, r);
        String dir = r.arg("version_directory"), type = r.arg("drive_type"), user = r.arg("drive_user_id");
        // a film's related files are its own versions (same title); an episode's are its folder's files
        Object film = null;
        for (Object o : media(b, u)) {
            Map<String, Object> m = Api.asMap(o), p = Api.asMap(m.get("drive_path_info"));
            // a film's fix names it by tmdb_id (the stand-in's film id is its file's id), an episode's by file_id
            String key = r.arg("file_id") != null ? r.arg("file_id") : r.arg("tmdb_id");
            if (key != null && key.equals(m.get("id"))) {
                dir = folder(Api.str(p.get("file_path")));
                type = String.valueOf(p.get("drive_type"));
                user = String.valueOf(p.get("drive_user_id"));
                if (r.arg("file_id") == null) film = m.get("title");
            }
        }
        if (dir == null) throw new Backend.Fail(Backend.NOT_FOUND, "no such file");
        List<Object> files = new ArrayList<>();
        for (Object o : media(b, u)) {
            Map<String, Object> m = Api.asMap(o), p = Api.asMap(m.get("drive_path_info"));
            if (!dir.equals(folder(Api.str(p.get("file_path")))) || !String.valueOf(p.get("drive_type")).equals(type)
                    || !String.valueOf(p.get("drive_user_id")).equals(user)) continue;
            if (film != null && !film.equals(m.get("title"))) continue;
            files.add(Json.map("filmly_file_id", m.get("id"), "drive_path_info", p, "episode_number", m.get("episode")));
        }
        return List.of(Json.map("dir_name", dir.replaceAll("^.*/", ""), "sub_file", files));
    }

    private static String folder(String path) {
        return path == null ? "/" : path.replaceAll("/[^/]*$", "");
    }

    /** The player's report of a file's size and duration (file_id, resolution_width/height, total_duration). */
    static Object videoInfo(Backend b, Backend.Req r) {
        Map<String, Object> u = Accounts.user(b, r);
        for (Object o : media(b, u)) {
            Map<String, Object> m = Api.asMap(o);
            if (!String.valueOf(r.arg("file_id")).equals(String.valueOf(m.get("id")))) continue;
            for (String k : new String[]{"resolution_width", "resolution_height", "total_duration"}) {
                if (r.body.get(k) != null) m.put(k, r.body.get(k));
            }
            return Json.map();
        }
        throw new Backend.Fail(Backend.NOT_FOUND, "no such file");
    }

    /**
     * The recently played entries (the app's MediaRecordInfo), newest watch first: one per watch record
     * whose file the library holds, with the record's titles, last season/episode and progress.
     */
    static List<Object> recentRecords(Backend b, Map<String, Object> u) {
        List<Object> out = new ArrayList<>();
        for (Object o : Backend.list(Accounts.data(b, (String) u.get("id")), "records")) {
            Map<String, Object> rec = Api.asMap(o);
            for (Object x : media(b, u)) {
                Map<String, Object> m = Api.asMap(x);
                if (!String.valueOf(rec.get("file_id")).equals(String.valueOf(m.get("id")))) continue;
                Map<String, Object> f = file(m);
                f.put("watched_duration", Api.num(rec.get("watched_duration"), 0));
                f.put("played", true);
                Object mediaId = rec.get("media_id") != null ? rec.get("media_id") : m.get("id");
                out.add(Json.map("id", m.get("id"), "poster_image", null, "media_type", m.get("media_type"),
                        "tmdb_id", rec.get("tmdb_id"), "collection_id", rec.get("collection_id"), "media_id", mediaId,
                        "last_played", Json.map("season", Api.num(rec.get("season_index"), 0), "episode", Api.num(rec.get("episode_index"), 0)),
                        "player_title", rec.get("player_title") != null ? rec.get("player_title") : m.get("title"),
                        "session_title", rec.get("session_title") != null ? rec.get("session_title") : m.get("title"),
                        "session_subtitle", rec.get("session_subtitle"), "files", List.of(f),
                        "update_time", Api.num(rec.get("watched_timestamp"), 0)));
                break;
            }
        }
        return out;
    }
}
