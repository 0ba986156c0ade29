/*
 * Stand-in: the DNS-over-HTTPS resolvers the app's HttpDns asks (JSON form, /resolve and
 * /dns-query), not part of the app. It answers from the stand-in servers' hosts file
 * (<stubs.dir>/hosts, which Servers writes): a listed name gets its address as an A (type 1) or
 * AAAA (type 28) record; any other name gets Status 3 (no such name), so the app falls back to
 * its other resolvers. Serving these hosts here also keeps the app from the resolvers' fixed IP
 * addresses, which it tries only when their names do not resolve.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Doh implements HttpHandler {
    private final Path hosts = Paths.get(System.getProperty("stubs.dir", "target/stubs"), "hosts");

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, Object> q = Json.map();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0) q.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String name = String.valueOf(q.getOrDefault("name", "")).toLowerCase(Locale.ROOT).replaceAll("\\.$", "");
        int type = Api.num(q.get("type"), 1) == 28 || "AAAA".equalsIgnoreCase(String.valueOf(q.get("type"))) ? 28 : 1;
        List<Object> answer = new ArrayList<>();
        for (String line : Files.exists(hosts) ? Files.readAllLines(hosts) : List.<String>of()) {
            String[] f = line.trim().split("\\s+");
            if (f.length < 2 || f[0].startsWith("#") || !f[1].equalsIgnoreCase(name)) continue;
            boolean v6 = InetAddress.getByName(f[0]) instanceof Inet6Address;
            if (v6 == (type == 28)) answer.add(Json.map("name", name + ".", "type", type, "TTL", 300, "data", f[0]));
        }
        boolean known = !answer.isEmpty() || type == 28 && hostsList().contains(name);
        byte[] out = Json.write(Json.map("Status", known ? 0 : 3, "TC", false, "RD", true, "RA", true,
                "Question", List.of(Json.map("name", name + ".", "type", type)), "Answer", answer)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/dns-json");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
    }

    private List<String> hostsList() throws IOException {
        List<String> names = new ArrayList<>();
        for (String line : Files.exists(hosts) ? Files.readAllLines(hosts) : List.<String>of()) {
            String[] f = line.trim().split("\\s+");
            if (f.length >= 2) names.add(f[1].toLowerCase(Locale.ROOT));
        }
        return names;
    }

    /**
     * The app backend's a/v1/acc (CDN address optimizer): for domain, the addresses the hosts file
     * gives it, else the client's own ip_list back (no better address known), each with a TTL.
     */
    static Object acc(Backend.Req r) throws IOException {
        String domain = String.valueOf(r.arg("domain")).toLowerCase(Locale.ROOT);
        List<Object> result = new ArrayList<>();
        Path hosts = Paths.get(System.getProperty("stubs.dir", "target/stubs"), "hosts");
        for (String line : Files.exists(hosts) ? Files.readAllLines(hosts) : List.<String>of()) {
            String[] f = line.trim().split("\\s+");
            if (f.length >= 2 && !f[0].startsWith("#") && f[1].equalsIgnoreCase(domain)) {
                result.add(Json.map("ip", f[0], "ttl", 300, "operator", "stand-in", "location", "local"));
            }
        }
        if (result.isEmpty()) {
            for (Object o : Api.asList(r.body.get("ip_list"))) {
                result.add(Json.map("ip", Api.asMap(o).get("ip"), "ttl", 60, "operator", null, "location", null));
            }
        }
        return Json.map("dns_result", result, "source_info", Json.map("ip", null, "operator", "stand-in", "location", "local"));
    }
}
