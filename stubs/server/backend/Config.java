/*
 * Stand-in (part of the app-backend stand-in, not of the app): the app configuration, feedback
 * configuration and version answers. The configuration is part of the backend's state (first
 * made from the values below, or from the JSON file that -Dbackend.config names, laid over them),
 * so a change to the state file shows in the next fetch. It also serves the package file of the
 * version it offers.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Config {
    private Config() {
    }

    static Map<String, Object> config(Backend b) {
        Map<String, Object> c = Api.asMap(b.state.get("config"));
        if (c.isEmpty()) {
            c = defaults();
            String file = System.getProperty("backend.config");
            if (file != null) {
                try {
                    c.putAll(Json.obj(Files.readString(Paths.get(file))));
                } catch (IOException e) {
                    System.err.println("[backend] config file not read: " + e);
                }
            }
            b.state.put("config", c);
        }
        return c;
    }

    static List<Object> list(Object v) {
        return v instanceof List ? Api.asList(v) : new ArrayList<>();
    }

    private static Map<String, Object> sort(String... keyName) {
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < keyName.length; i += 2) l.add(Json.map("key", keyName[i], "name", keyName[i + 1]));
        return Json.map("rules", l);
    }

    private static List<Object> rules(String... keyName) {
        return Api.asList(sort(keyName).get("rules"));
    }

    private static Map<String, Object> defaults() {
        List<Object> media = rules("update_timestamp", "Updated", "added_timestamp", "Added",
                "release_year", "Release year", "media_name", "Name", "vote", "Rating");
        List<Object> embyRules = rules("DateCreated", "Added", "PremiereDate", "Release date",
                "SortName", "Name", "CommunityRating", "Rating");
        Map<String, Object> embySort = Json.map("movie", embyRules, "series", embyRules, "boxset", embyRules, "folder", embyRules);
        return Json.map(
                "tv_login_qrcode_regex", "^https?://service\\.example/tv/login",
                "tv_feedback_qrcode_regex", "^https?://service\\.example/tv/feedback",
                "oom_reserved_memory", 64,
                "subtitle_translate_rules", List.of(
                        Json.map("regex", "(?i)^(chs|zh-?hans|sc)$", "display", "Simplified Chinese", "default", true),
                        Json.map("regex", "(?i)^(cht|zh-?hant|tc)$", "display", "Traditional Chinese", "default", false),
                        Json.map("regex", "(?i)^(en|eng)$", "display", "English", "default", false)),
                "audio_track_translate_rules", List.of(
                        Json.map("regex", "(?i)^(chi|zho|zh)$", "display", "Chinese"),
                        Json.map("regex", "(?i)^(en|eng)$", "display", "English")),
                "video_extension", List.of("mp4", "mkv", "avi", "mov", "wmv", "flv", "ts", "m2ts", "rmvb", "webm", "iso", "m4v", "mpg"),
                "disable_play_video_extension", List.of(),
                "public_webdav_regex", List.of(),
                "disable_add_webdav", false, "disable_add_emby", false, "disable_emby_media", false,
                "disable_add_jellyfin", false, "disable_jellyfin_media", false,
                "disable_add_fnos", false, "disable_fnos_media", false,
                "disable_add_zspace", false, "disable_zspace_media", false, "disable_add_guangya", false,
                "public_webdav_blacklist", List.of(),
                "pending_scrape_expire_time", 86400,
                "visitor_description", List.of("Data of a guest account stays on this device until you log in."),
                "visitor_credential_limit_count", 5,
                "emby_genres_mapping", Json.map(), "emby_area_mapping", Json.map(),
                "emby_prompt_mapping", Json.map(), "jellyfin_prompt_mapping", Json.map(),
                "fnos_prompt_mapping", Json.map(), "zspace_prompt_mapping", Json.map(),
                "m189_regex", Json.map("login_success", "e.189.cn/wap/mine/tvwap.do"),
                "disable_add_m189", false,
                "me_tab_banner", null,
                "third_request_rate", Json.map(),
                "request_page_max_count", Json.map("m115", 1000),
                "sort_rule", Json.map("movie", media, "series", media, "other",
                        rules("added_timestamp", "Added", "media_name", "File name"),
                        "category", media, "media", media, "customize_album", media, "local_media", media),
                "emby_sort_rule", embySort, "jellyfin_sort_rule", embySort, "fnos_sort_rule", embySort, "zspace_sort_rule", embySort,
                "m115_error_code", Json.map("code_verifier_length_error", "40140106", "code_verifier_verify_error", "40140107",
                        "refresh_token_error", "40140116", "refresh_token_invalid", "40140117",
                        "refresh_token_expire", "40140119", "refresh_token_verify_fail", "40140120",
                        "access_token_refresh_fail", "40140121", "access_token_format_error", "40140123",
                        "access_token_sign_verify_error", "40140124", "access_token_invalid", "40140125",
                        "access_token_verify_fail", "40140126", "access_token_refresh_frequently", "40140127",
                        "authorization_too_many_device", "40140128"),
                "baike_id", Json.map("series_duplicate_episode", ""),
                "m115_login_method", "qrcode", "m189_login_method", "huanwang_webview",
                "shence_log_upload_switch", false, "disable_doopoo", false,
                "netdisk_benefits_page_update_time", 0,
                "cdn_domain_optimize_regex", List.of(),
                "albums_page_size", 50,
                "use_login_sdk", Json.map("baidu", false, "ali", false),
                "scrape_batch_upload_interval", 30, "scrape_batch_upload_size", 400,
                "tv_enable_play_cache", false, "enable_oneclick_login", true);
    }

    static Object feedbackConfig() {
        return Json.map("qq", Json.map("group_number", 100000, "key", "stand-in", "qrcode", "https://service.example/feedback/qr"),
                "contact_info", Json.map("title", "Contact us", "android_tv_title", "Contact us",
                        "desc", "Send us your feedback.", "tvos_desc", "Send us your feedback.",
                        "android_tv_desc", "Send us your feedback.", "button_text", "Contact",
                        "url", "https://service.example/contact"));
    }

    /**
     * The current version the stand-in offers: <stubs.dir>/backend.version (read on each request, so a run can
     * offer a newer one) holds its build code, then its version name on the same line, and on the lines after
     * that its description; without the file the build code is the one -Dbackend.version names, else none newer.
     * A newer build is offered as a package file named like the app's package (-Dbackend.package), which the
     * backend makes in <stubs.dir>/download/ and serves (download), with its MD5.
     */
    static Object version(String platform) {
        int current = Integer.getInteger("backend.version", 0);
        String name = System.getProperty("backend.versionName", "");
        String desc = "";
        try {
            List<String> lines = Files.readAllLines(Paths.get(System.getProperty("stubs.dir", "target/stubs"), "backend.version"));
            String[] head = lines.isEmpty() ? new String[] {""} : lines.get(0).trim().split("\\s+", 2);
            current = Integer.parseInt(head[0]);
            if (head.length > 1) name = head[1];
            desc = String.join("\n", lines.subList(1, lines.size())).trim();
        } catch (IOException | NumberFormatException none) {
            // no such file (or no number in it): the settings stand
        }
        String url = "", md5 = "";
        if (current > 0) {
            if (name.isEmpty()) name = String.valueOf(current);
            if (desc.isEmpty()) desc = "Version " + name + " (build " + current + ").";
            String file = System.getProperty("backend.package", "com.netease.briritec") + "-" + current + ".apk";
            try {
                md5 = md5(makePackage(file, current, name));
                url = "https://service.example/download/" + file;
            } catch (IOException | GeneralSecurityException e) {
                System.err.println("[backend] package not made: " + e);
            }
        }
        return Json.map("current_version", current, "desc", desc, "download_url", url, "apk_md5", md5,
                "min_support_version", 1, "version_name", name,
                "use_external_force_upgrade", false, "same_version_code_upgrade", false,
                "channel_cleaning", false, "upgrade_uri", List.of(), "upgrade_reason", "", "platform", platform);
    }

    private static Path downloads() {
        return Paths.get(System.getProperty("stubs.dir", "target/stubs"), "download");
    }

    /** The offered build's package (a zip, as a package is, naming package, build code and version name), made once. */
    private static Path makePackage(String file, int code, String name) throws IOException {
        Path apk = downloads().resolve(file);
        if (Files.exists(apk)) return apk;
        Files.createDirectories(apk.getParent());
        Path part = Files.createTempFile(apk.getParent(), file, ".part");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(part))) {
            zip.putNextEntry(new ZipEntry("build.properties"));
            zip.write(("package=" + file.substring(0, file.lastIndexOf('-')) + "\nversionCode=" + code
                    + "\nversionName=" + name + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return Files.move(part, apk, StandardCopyOption.ATOMIC_MOVE);
    }

    private static String md5(Path file) throws IOException, GeneralSecurityException {
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file))) hex.append(String.format("%02x", x));
        return hex.toString();
    }

    /** GET /download/NAME: a package file the backend made; 404 when none. */
    static void download(HttpExchange ex, String name) throws IOException {
        Path file = name.contains("/") || name.startsWith(".") ? null : downloads().resolve(name);
        if (file == null || !Files.isRegularFile(file)) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        byte[] data = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, data.length);
        ex.getResponseBody().write(data);
        System.out.println("[backend] download " + name + " (" + data.length + " bytes)");
    }
}
