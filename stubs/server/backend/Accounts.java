/*
 * Stand-in (part of the app-backend stand-in, not of the app): accounts, sessions, SMS codes,
 * logged-in devices and the guest-data merge. Sign-in is a plain stand-in: the SMS code is made
 * here and printed to the log; a one-click token is the carrier stand-in's phone number.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class Accounts {
    static final int TYPE_NORMAL = 1, TYPE_GUEST = 2;
    /** How long a merge runs before its status reports it finished. */
    static final long MERGE_MILLIS = 1500;

    private Accounts() {
    }

    /** The user the request's token names; fails with the codes the app's base listener handles. */
    static Map<String, Object> user(Backend b, Backend.Req r) {
        if (r.sid != null && !Backend.table(b.state, "sessions").containsKey(r.sid)) {
            throw new Backend.Fail(Backend.SESSION_EXPIRED, "session expired");
        }
        Object uid = r.token == null ? null : Backend.table(b.state, "tokens").get(r.token);
        Map<String, Object> u = uid == null ? null : Api.asMap(Backend.table(b.state, "users").get(uid));
        if (u == null || u.isEmpty()) throw new Backend.Fail(Backend.USER_INVALID, "user invalid, please log in");
        return u;
    }

    static Map<String, Object> userOrNull(Backend b, Backend.Req r) {
        Object uid = r.token == null ? null : Backend.table(b.state, "tokens").get(r.token);
        Map<String, Object> u = uid == null ? null : Api.asMap(Backend.table(b.state, "users").get(uid));
        return u == null || u.isEmpty() ? null : u;
    }

    /** The per-user data: credentials, records, albums, media, settings. */
    static Map<String, Object> data(Backend b, String uid) {
        return Backend.table(Backend.table(b.state, "data"), uid);
    }

    static Map<String, Object> view(Map<String, Object> u) {
        return Json.map("id", u.get("id"), "mobile", u.get("mobile"), "display_name", u.get("display_name"),
                "mobile_device_name", u.get("mobile_device_name"), "type", u.get("type"));
    }

    private static Map<String, Object> newUser(Backend b, String mobile, int type, String deviceId) {
        String id = String.valueOf(10000000 + Backend.table(b.state, "users").size() + 1);
        String name = type == TYPE_GUEST ? "Guest " + id
                : "User " + mobile.substring(Math.max(0, mobile.length() - 4));
        Map<String, Object> u = Json.map("id", id, "mobile", mobile, "display_name", name,
                "mobile_device_name", deviceId, "type", type);
        Backend.table(b.state, "users").put(id, u);
        return u;
    }

    private static void signIn(Backend b, Backend.Req r, Map<String, Object> u) {
        String token = b.newId(24);
        Backend.table(b.state, "tokens").put(token, u.get("id"));
        r.newToken = token;
        Map<String, Object> devices = Backend.table(Backend.table(b.state, "devices"), (String) u.get("id"));
        Map<String, Object> d = Api.asMap(devices.get(r.deviceId));
        d.put("name", r.deviceId);
        d.put("device_id", r.deviceId);
        d.put("type", "android");
        d.put("type_name", "Android");
        d.put("last_login_location_short", "local");
        d.put("last_login_location", "this machine");
        d.put("last_login_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        d.put("last_login_ip", "127.0.0.1");
        if (!d.containsKey("is_main_device")) d.put("is_main_device", devices.isEmpty());
        devices.put(r.deviceId, d);
    }

    static Object visitorLogin(Backend b, Backend.Req r) {
        Map<String, Object> u = null;
        // A device that already made a guest keeps it unless it asks for a new one.
        Object known = Backend.table(b.state, "guests").get(r.deviceId);
        if (known != null && !Boolean.TRUE.equals(r.body.get("new_visitor"))) {
            u = Api.asMap(Backend.table(b.state, "users").get(known));
        }
        if (u == null || u.isEmpty()) {
            u = newUser(b, "", TYPE_GUEST, r.deviceId);
            Backend.table(b.state, "guests").put(r.deviceId, u.get("id"));
        }
        signIn(b, r, u);
        return Json.map("user", view(u));
    }

    static Object auth(Backend b, Backend.Req r) {
        String sid = b.newId(16);
        Backend.table(b.state, "sessions").put(sid, r.token == null ? "" : r.token);
        return Json.map("sid", sid);
    }

    static Object smsCode(Backend b, Backend.Req r) {
        String mobile = r.arg("mobile");
        if (mobile == null || !mobile.matches("\\+?[0-9]{5,15}")) throw new Backend.Fail(Backend.BAD_REQUEST, "invalid mobile number");
        String code = String.format("%06d", b.randomInt(1000000));
        Backend.table(b.state, "codes").put(mobile, Json.map("code", code, "time", System.currentTimeMillis()));
        System.out.println("[backend] SMS code for " + mobile + ": " + code);
        return Json.map("lock_period", 60);
    }

    private static void checkCode(Backend b, String mobile, String code) {
        Map<String, Object> c = Api.asMap(Backend.table(b.state, "codes").get(mobile));
        if (c.isEmpty() || code == null || !code.equals(c.get("code"))) {
            throw new Backend.Fail(Backend.WRONG_CODE, "wrong verification code");
        }
        if (System.currentTimeMillis() - Api.num(c.get("time"), 0) > 10 * 60 * 1000) {
            throw new Backend.Fail(Backend.WRONG_CODE, "verification code expired");
        }
        Backend.table(b.state, "codes").remove(mobile);
    }

    /** Logs in by mobile and SMS code, or (code null) by a one-click token naming the number. */
    static Object mobileLogin(Backend b, Backend.Req r, String mobile, String code) {
        if (code == null) {
            mobile = mobile == null ? null : mobile.replaceAll("[^0-9+]", "");
            if (mobile == null || mobile.length() < 5) throw new Backend.Fail(Backend.BAD_REQUEST, "one-click token refused");
        } else {
            checkCode(b, mobile, code);
        }
        Map<String, Object> guest = userOrNull(b, r);
        if (guest != null && Api.num(guest.get("type"), 0) != TYPE_GUEST) guest = null;
        Map<String, Object> u = null;
        for (Object o : Backend.table(b.state, "users").values()) {
            Map<String, Object> x = Api.asMap(o);
            if (mobile.equals(x.get("mobile")) && Api.num(x.get("type"), 0) == TYPE_NORMAL) u = x;
        }
        boolean isNew = u == null;
        if (isNew) u = newUser(b, mobile, TYPE_NORMAL, r.deviceId);
        signIn(b, r, u);
        boolean guestData = guest != null && hasData(b, (String) guest.get("id"));
        int status;
        if (!guestData) {
            status = isNew ? 2 : 1;
        } else if (isNew || !hasData(b, (String) u.get("id"))) {
            startMerge(b, (String) guest.get("id"), (String) u.get("id"), (String) guest.get("id"));
            status = 3;
        } else {
            Backend.table(b.state, "pending_merge").put((String) u.get("id"), guest.get("id"));
            status = 4;
        }
        return Json.map("user", view(u), "status", status, "is_new_user", isNew,
                "visitor_media_info", guest == null ? null : mediaInfo(b, (String) guest.get("id")),
                "user_media_info", mediaInfo(b, (String) u.get("id")));
    }

    static boolean hasData(Backend b, String uid) {
        Map<String, Object> d = data(b, uid);
        return !Api.asList(d.get("credentials")).isEmpty() || !Api.asList(d.get("media")).isEmpty()
                || !Api.asList(d.get("records")).isEmpty();
    }

    static Map<String, Object> mediaInfo(Backend b, String uid) {
        Map<String, Object> d = data(b, uid);
        int movies = 0, series = 0, other = 0;
        for (Object o : Api.asList(d.get("media"))) {
            long type = Api.num(Api.asMap(o).get("media_type"), 0);
            if (type == Media.MOVIE) movies++;
            else if (type == Media.SERIES) series++;
            else other++;
        }
        return Json.map("credential_count", Api.asList(d.get("credentials")).size(), "movie_count", movies,
                "series_count", series, "other_count", other, "last_update_time", Api.num(d.get("updated"), 0));
    }

    /** Copies the kept account's data to the logged-in account and records the running merge. */
    private static void startMerge(Backend b, String guestId, String userId, String keepId) {
        if (keepId.equals(guestId)) {
            Map<String, Object> copy = Json.obj(Json.write(data(b, guestId)));
            Backend.table(b.state, "data").put(userId, copy);
        }
        Backend.table(b.state, "merges").put(userId, Json.map("from", guestId, "started", System.currentTimeMillis()));
        Backend.table(b.state, "pending_merge").remove(userId);
    }

    static Object merge(Backend b, Backend.Req r) {
        Map<String, Object> u = user(b, r);
        String uid = (String) u.get("id");
        Object guest = Backend.table(b.state, "pending_merge").get(uid);
        if (guest == null) throw new Backend.Fail(Backend.BAD_REQUEST, "no merge pending");
        String target = r.arg("target_user_id");
        if (target == null || !(target.equals(uid) || target.equals(guest))) {
            throw new Backend.Fail(Backend.BAD_REQUEST, "merge refused: unknown target user");
        }
        startMerge(b, (String) guest, uid, target);
        return Json.map("status", 1);
    }

    /** The app takes a status answer only with a positive wait_time, whatever the status. */
    static Object mergeStatus(Backend b, Backend.Req r) {
        Map<String, Object> u = user(b, r);
        Map<String, Object> m = Api.asMap(Backend.table(b.state, "merges").get(u.get("id")));
        if (m.isEmpty()) return Json.map("status", 0, "wait_time", MERGE_MILLIS);
        long left = Api.num(m.get("started"), 0) + MERGE_MILLIS - System.currentTimeMillis();
        if (left > 0) return Json.map("status", 1, "wait_time", left);
        Backend.table(b.state, "merges").remove(u.get("id"));
        return Json.map("status", 2, "wait_time", MERGE_MILLIS);
    }

    static Object info(Backend b, Backend.Req r) {
        Map<String, Object> u = user(b, r);
        return Json.map("user", view(u));
    }

    static Object logout(Backend b, Backend.Req r) {
        user(b, r);
        Backend.table(b.state, "tokens").remove(r.token);
        return Json.map();
    }

    static Object unregister(Backend b, Backend.Req r) {
        Map<String, Object> u = user(b, r);
        String uid = (String) u.get("id");
        Backend.table(b.state, "users").remove(uid);
        Backend.table(b.state, "data").remove(uid);
        Backend.table(b.state, "devices").remove(uid);
        Backend.table(b.state, "tokens").values().removeIf(uid::equals);
        return Json.map();
    }

    /** GET lists the account's devices; a device_id argument (any method) removes that device. */
    static Object devices(Backend b, Backend.Req r) {
        Map<String, Object> u = user(b, r);
        Map<String, Object> devices = Backend.table(Backend.table(b.state, "devices"), (String) u.get("id"));
        String remove = r.arg("device_id");
        if (remove != null) return removeDevice(b, r, remove);
        List<Object> list = new ArrayList<>(devices.values());
        return Json.map("list", list);
    }

    /** Removes one device of the signed-in account (device_id argument, or DELETE .../devices/<id>). */
    static Object removeDevice(Backend b, Backend.Req r, String id) {
        Map<String, Object> u = user(b, r);
        Map<String, Object> devices = Backend.table(Backend.table(b.state, "devices"), (String) u.get("id"));
        if (devices.remove(id) == null) throw new Backend.Fail(Backend.NOT_FOUND, "no such device");
        return Json.map();
    }

    /** Makes the calling device the main one, after checking the SMS code sent to the account. */
    static Object switchMainDevice(Backend b, Backend.Req r) {
        Map<String, Object> u = user(b, r);
        checkCode(b, Api.str(u.get("mobile")), r.arg("code"));
        Map<String, Object> devices = Backend.table(Backend.table(b.state, "devices"), (String) u.get("id"));
        for (Map.Entry<String, Object> e : devices.entrySet()) {
            Api.asMap(e.getValue()).put("is_main_device", e.getKey().equals(r.deviceId));
        }
        return Json.map();
    }
}
