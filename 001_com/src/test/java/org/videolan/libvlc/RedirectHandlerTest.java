/*
 * Checks how RedirectHandler reads redirect responses from a plain-HTTP loopback server. The
 * handler maps four paths to a status code and a Location: /cross (302 to https), /same (301 to
 * the same server), /relative (303 with a relative path) and /temporary (307 to https). Any other
 * path gets 200 with no Location. open turns off automatic following, so the raw 3xx response is
 * what RedirectHandler sees.
 */
package org.videolan.libvlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Redirect handling of the VLC http bridge, against a loopback server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RedirectHandlerTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            int code = 200;
            String location = null;
            switch (path) {
                // Port 1 only appears in the header; no test connects to it, because following is
                // turned off.
                case "/cross": code = 302; location = "https://127.0.0.1:1/secure"; break;
                case "/same": code = 301; location = base + "/target"; break;
                case "/relative": code = 303; location = "/target"; break;
                case "/temporary": code = 307; location = "https://127.0.0.1:1/secure"; break;
                default: break;
            }
            if (location != null) exchange.getResponseHeaders().add("Location", location);
            // A length of -1 sends the response with no body.
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        server.start();
        // base is set after start, but the handler reads it only when a request arrives, so the
        // Location for /same holds the real port.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private HttpURLConnection open(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        // Without this the connection would follow the 301 itself, and the test would see the
        // final 200 instead of the redirect.
        connection.setInstanceFollowRedirects(false);
        connection.connect();
        return connection;
    }

    @Test
    public void crossProtocolRedirectIsReported() throws Exception {
        RedirectInfo info = RedirectHandler.getRedirectInfo(open("/cross"));
        assertEquals("https://127.0.0.1:1/secure", info.getLocation());
        assertTrue(info.isCrossProtocol());
    }

    @Test
    public void sameProtocolRedirectIsLeftToTheConnection() throws Exception {
        HttpURLConnection connection = open("/same");
        RedirectInfo info = RedirectHandler.getRedirectInfo(connection);
        assertEquals(base + "/target", info.getLocation());
        assertFalse(info.isCrossProtocol());
        // For a same-scheme redirect, handleRedirect hands back the very connection it was given.
        assertSame(connection, RedirectHandler.handleRedirect(connection, null, 0));
    }

    @Test
    public void relativeOrUnhandledRedirectsAndPlainAnswersAreNoRedirect() throws Exception {
        // A relative Location, a 307, a plain 200 and a null connection each yield a RedirectInfo
        // whose location is null, not a null result.
        assertNull(RedirectHandler.getRedirectInfo(open("/relative")).getLocation());
        assertNull(RedirectHandler.getRedirectInfo(open("/temporary")).getLocation());
        assertNull(RedirectHandler.getRedirectInfo(open("/target")).getLocation());
        assertNull(RedirectHandler.getRedirectInfo(null).getLocation());
    }
}
