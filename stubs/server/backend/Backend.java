/*
 * Stand-in: the app's own backend (api.ApiConfig.Url, host service.example), not part of the app.
 * A small working server that keeps its state (accounts, sessions, SMS codes, devices, settings,
 * credentials, watch records, albums, media) in memory and in <stubs.dir>/backend-state.json, and
 * answers in the shapes the app's response models read: {"code":0,"message":"","data":{...}};
 * a failure is a non-zero code. Bodies both ways are gzip then AES-GCM as the app's
 * NetworkCrypto frames them (1 byte nonce length, nonce, cipher text); the key is the setting
 * -Dbackend.key (the app's key source must give the same text). Sign-in is a plain stand-in: an
 * SMS code is issued, logged and checked; one-click login takes the carrier stand-in's token as
 * the phone number. Metadata scraping is a plain stand-in: a title comes from the file name.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Backend implements HttpHandler {

    /** Failure codes the app's base listener reacts to. */
    static final int SESSION_EXPIRED = 10010, USER_INVALID = 10011;
    static final int BAD_REQUEST = 10001, WRONG_CODE = 10002, NOT_FOUND = 10004;

    private final SecureRandom random = new SecureRandom();
    private final AtomicLong traceIds = new AtomicLong();
    private final SecretKeySpec key;
    private final Path stateFile;
    final Map<String, Object> state;

    public Backend() {
        key = aesKey(System.getProperty("backend.key", "stand-in-key"));
        stateFile = Paths.get(System.getProperty("stubs.dir", "target/stubs"), "backend-state.json");
        Map<String, Object> loaded = null;
        try {
            if (Files.exists(stateFile)) loaded = Json.obj(Files.readString(stateFile));
        } catch (IOException | RuntimeException e) {
            System.err.println("[backend] state not read: " + e);
        }
        state = loaded != null ? loaded : new LinkedHashMap<>();
    }

    /** One request: its path, query, JSON body and session headers. */
    static final class Req {
        final String path, method, token, sid, deviceId;
        final Map<String, String> query;
        final Map<String, Object> body;
        String newToken;

        Req(String path, String method, Map<String, String> query, Map<String, Object> body,
            String token, String sid, String deviceId) {
            this.path = path;
            this.method = method;
            this.query = query;
            this.body = body;
            this.token = token;
            this.sid = sid;
            this.deviceId = deviceId == null ? "unknown-device" : deviceId;
        }

        String arg(String name) {
            Object v = body.get(name);
            if (v == null) v = query.get(name);
            return v == null ? null : String.valueOf(v);
        }
    }

    /** A failure answer: the code and message go back with no data. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] raw = ex.getRequestBody().readAllBytes();
        if (path.equals("w/v1/ip")) {
            // The public-address probe reads plain JSON: the address this request came from.
            String ip = ex.getRemoteAddress().getAddress().getHostAddress();
            byte[] out = Json.write(Json.map("code", 0, "data", Json.map("ip", ip))).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            return;
        }
        if (cloud.Cloud189.serve(ex, path)) return;
        if (path.startsWith("download/")) {
            Config.download(ex, path.substring("download/".length()));
            return;
        }
        Req r = new Req(path, ex.getRequestMethod(), query(ex.getRequestURI().getRawQuery()), Json.obj(open(raw)),
                ex.getRequestHeaders().getFirst("Token"), ex.getRequestHeaders().getFirst("SID"),
                ex.getRequestHeaders().getFirst("DeviceId"));
        int code = 0;
        String message = "";
        Object data;
        synchronized (this) {
            try {
                // -Dbackend.failPaths=a/v1/config,... makes those endpoints answer a failure code (error paths in runs)
                if (List.of(System.getProperty("backend.failPaths", "").split(",")).contains(path)) {
                    throw new Fail(BAD_REQUEST, "refused by the backend.failPaths setting");
                }
                data = Api.route(this, r);
            } catch (Fail f) {
                code = f.code;
                message = f.getMessage();
                data = null;
            }
            save();
        }
        System.out.println("[backend] " + r.method + " /" + path + " -> " + code + (code != 0 ? " " + message : ""));
        Map<String, Object> reply = Json.map("code", code, "message", message, "data", data);
        byte[] out = seal(Json.write(reply).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.getResponseHeaders().set("Encryption", "true");
        ex.getResponseHeaders().set("filmly-trace-id", "stand-in-" + traceIds.incrementAndGet());
        if (r.newToken != null) ex.getResponseHeaders().set("Token", r.newToken);
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
    }

    private void save() {
        try {
            Files.createDirectories(stateFile.getParent());
            Files.writeString(stateFile, Json.write(state));
        } catch (IOException e) {
            System.err.println("[backend] state not saved: " + e);
        }
    }

    String newId(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    int randomInt(int bound) {
        return random.nextInt(bound);
    }

    /** The map under a key of the state, made when missing. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> table(Map<String, Object> parent, String name) {
        return (Map<String, Object>) parent.computeIfAbsent(name, k -> new LinkedHashMap<String, Object>());
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> parent, String name) {
        return (List<Object>) parent.computeIfAbsent(name, k -> new ArrayList<Object>());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
            m.put(k, eq < 0 ? null : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    // ---- the app's body framing: gzip, then AES-GCM with a 1-byte nonce length in front ----

    static SecretKeySpec aesKey(String secret) {
        byte[] bytes = secret.getBytes(StandardCharsets.UTF_8);
        byte[] k = new byte[16];
        try {
            System.arraycopy(bytes.length >= 16 ? bytes : MessageDigest.getInstance("MD5").digest(bytes), 0, k, 0, 16);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return new SecretKeySpec(k, "AES");
    }

    /** A request body as text: decrypted and gunzipped when it is framed so, else as sent. */
    String open(byte[] raw) {
        if (raw.length == 0) return "";
        try {
            int n = raw[0];
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, Arrays.copyOfRange(raw, 1, n + 1)));
            byte[] plain = c.doFinal(Arrays.copyOfRange(raw, n + 1, raw.length));
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(plain))) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (GeneralSecurityException | IOException | RuntimeException e) {
            return new String(raw, StandardCharsets.UTF_8);
        }
    }

    byte[] seal(byte[] plain) {
        try {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write(plain);
            }
            byte[] nonce = new byte[16];
            random.nextBytes(nonce);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, nonce));
            byte[] ct = c.doFinal(zipped.toByteArray());
            byte[] out = new byte[1 + nonce.length + ct.length];
            out[0] = (byte) nonce.length;
            System.arraycopy(nonce, 0, out, 1, nonce.length);
            System.arraycopy(ct, 0, out, 1 + nonce.length, ct.length);
            return out;
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
