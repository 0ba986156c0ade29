/*
 * Stand-in: the web site with the app's legal documents (legal.example, opened by the app's agreement links in
 * its web view), not part of the app. It holds the documents the app links to, one under each path, and serves
 * each as a plain HTML page (?skin=dark gives the dark page that the app's dark screens link to).
 * Another path answers 404.
 */
package legal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class Legal implements HttpHandler {
    /** Path -> title of each document. */
    private final Map<String, String> documents = Map.of(
            "/license/service-agreement-v2.html", "User agreement",
            "/license/third-service-shared-v2.html", "Third-party data sharing",
            "/license/third-party-licenses.html", "Third-party licences",
            "/license/privacy-policy-v2.html", "Privacy policy",
            "/license/juveniles-v2.html", "Children's privacy policy");

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String title = documents.get(path);
        String query = ex.getRequestURI().getQuery();
        boolean dark = query != null && query.matches("(.*&)?skin=dark(&.*)?");
        byte[] page = title == null ? ("no document " + path + "\n").getBytes(StandardCharsets.UTF_8)
                : ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n"
                + "<body style=\"" + (dark ? "background:#121212;color:#e0e0e0" : "background:#ffffff;color:#212121")
                + "\"><h1>" + title + "</h1>\n<p>The " + title.toLowerCase(java.util.Locale.ROOT) + " of the app.</p></body></html>\n")
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", title == null ? "text/plain; charset=utf-8" : "text/html; charset=utf-8");
        ex.sendResponseHeaders(title == null ? 404 : 200, page.length);
        ex.getResponseBody().write(page);
        System.out.println("[legal] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + (title == null ? 404 : 200));
    }
}
