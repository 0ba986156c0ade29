/*
 * Stand-in (part of the app-backend stand-in, not of the app): the endpoints of the app's
 * api.ApiConfig.Url, each doing its work on the backend's state.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Api {
    private Api() {
    }

    static Object route(Backend b, Backend.Req r) {
        String p = r.path;
        switch (p) {
            // ---- accounts and sessions ----
            case "a/v1/account/visitor/login": return Accounts.visitorLogin(b, r);
            case "a/v1/auth": return Accounts.auth(b, r);
            case "a/v1/code": return Accounts.smsCode(b, r);
            case "a/v2/account/login": return Accounts.mobileLogin(b, r, r.arg("mobile"), r.arg("code"));
            case "a/v2/account/oneclick/login": return Accounts.mobileLogin(b, r, r.arg("token"), null);
            case "a/v1/account/info": return Accounts.info(b, r);
            case "a/v2/account/logout": return Accounts.logout(b, r);
            case "a/v2/account/unregister":
            case "happ/unregister-v2": return Accounts.unregister(b, r);
            case "a/v2/account/devices": return Accounts.devices(b, r);
            case "a/v2/account/devices/switch_main_device": return Accounts.switchMainDevice(b, r);
            case "a/v1/media/merge": return Accounts.merge(b, r);
            case "a/v1/media/merge/status": return Accounts.mergeStatus(b, r);
            // ---- configuration ----
            case "a/v1/config": return Config.config(b);
            case "a/v1/fed/whitelist": return Json.map("whitelist", Config.list(Config.config(b).get("cdn_domain_optimize_regex")));
            case "a/v1/feedback/config": return Config.feedbackConfig();
            case "a/v1/user_config": return Library.settings(b, r);
            case "a/v1/user_config/commit": return Library.commitSettings(b, r);
            // ---- feedback ----
            case "a/v1/feedback/token": {
                // The feedback SDK reads its service address and expiry from the part before ':'.
                Accounts.user(b, r);
                long expire = System.currentTimeMillis() / 1000 + 3600;
                String domain = System.getProperty("backend.feedbackDomain", "https://feedback.example");
                String head = Json.write(Json.map("product_tag", "app", "fb_domain", domain, "web_domain", domain, "timestamp", expire));
                String token = java.util.Base64.getEncoder().encodeToString(head.getBytes(java.nio.charset.StandardCharsets.UTF_8)) + ":" + b.newId(16);
                return Json.map("fb_authorization", token, "expire", expire);
            }
            case "a/v1/feedback/unread": {
                Map<String, Object> u = Accounts.user(b, r);
                return Json.map("should_display_feedback", true, "unread_feedback_count", num(u.get("unread_feedback"), 0));
            }
            case "a/v1/feedback/readed": {
                Accounts.user(b, r).put("unread_feedback", 0);
                return Json.map();
            }
            default:
                break;
        }
        if (p.equals("a/v1/acc")) {
            try {
                return Doh.acc(r);
            } catch (java.io.IOException e) {
                throw new Backend.Fail(Backend.BAD_REQUEST, "hosts not read: " + e);
            }
        }
        if (p.startsWith("a/v2/account/devices/") && "DELETE".equals(r.method)) {
            return Accounts.removeDevice(b, r, p.substring("a/v2/account/devices/".length()));
        }
        if (p.startsWith("a/v1/version/")) return Config.version(p.substring("a/v1/version/".length()));
        String m189 = p.startsWith("a/v1/api/m189") ? cloud.Cloud189.answer(p, r.query, Json.write(r.body)) : null;
        if (m189 != null) return Json.parse(m189);
        Object lib = Library.route(b, r);
        if (lib != null) return lib;
        throw new Backend.Fail(Backend.NOT_FOUND, "no such api: " + p);
    }

    static long num(Object v, long dflt) {
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof String) {
            try {
                return Long.parseLong((String) v);
            } catch (NumberFormatException e) {
                return dflt;
            }
        }
        return dflt;
    }

    static String str(Object v) {
        return v == null ? null : String.valueOf(v);
    }

    static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    @SuppressWarnings("unchecked")
    static List<Object> asList(Object v) {
        return v instanceof List ? (List<Object>) v : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object v) {
        return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
    }
}
