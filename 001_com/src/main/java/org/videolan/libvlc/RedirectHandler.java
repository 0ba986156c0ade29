/*
 * Detects HTTP redirects that switch protocol and follows them by hand, because
 * HttpURLConnection's automatic following stays within one protocol. getRedirectInfo reads a
 * connection's response code and Location header and reports whether the target's protocol
 * differs. handleRedirect asks it repeatedly, opening a fresh connection for each cross-protocol
 * hop with copied headers and Range. It stops when a response is not such a redirect or the hop
 * limit is reached.
 */
package org.videolan.libvlc;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class RedirectHandler {
    private static final String TAG = "RedirectHandler";
    /**
     * With this value the loop in handleRedirect opens at most six new connections; when the sixth
     * is opened the counter reaches 6 and "Too many redirects: 6" is thrown.
     */
    private static final int MAX_REDIRECTS = 5;

    /**
     * 检测重定向信息
     */
    public static RedirectInfo getRedirectInfo(HttpURLConnection connection) {
        if (connection == null) {
            return new RedirectInfo(null, false);
        }
        
        try {
            // getResponseCode sends the request if needed; an IOException here, or a Location that
            // new URL cannot parse (such as a relative path with no scheme), lands in the catch
            // and reports no redirect.
            int responseCode = connection.getResponseCode();
            
            // Only 301, 302 and 303 count; any other code, including 200, yields a null location.
            if (responseCode != HttpURLConnection.HTTP_MOVED_PERM &&
                responseCode != HttpURLConnection.HTTP_MOVED_TEMP &&
                responseCode != HttpURLConnection.HTTP_SEE_OTHER) {
                return new RedirectInfo(null, false);
            }

            String location = connection.getHeaderField("Location");
            String originalProtocol = connection.getURL().getProtocol();
            URL redirectURL = new URL(location);
            String redirectProtocol = redirectURL.getProtocol();

            boolean isCrossProtocol = originalProtocol != null &&
                                     redirectProtocol != null &&
                                     !originalProtocol.equals(redirectProtocol);

            if (isCrossProtocol) {
                Log.d(TAG, "isCrossProtocolRedirect: " + originalProtocol + " -> " + redirectProtocol);
            }

            return new RedirectInfo(location, isCrossProtocol);
        } catch (IOException e) {
            return new RedirectInfo(null, false);
        }
    }

    /**
     * 处理 HTTP 重定向
     * @param connection 已连接的 HttpURLConnection
     * @param httpHeaders 请求头
     * @param startOffset 起始偏移
     * @return 最终的 HttpURLConnection
     */
    public static HttpURLConnection handleRedirect(HttpURLConnection connection,
                                                   Map<String, String> httpHeaders,
                                                   long startOffset) throws IOException {
        int redirectCount = 0;

        do {
            RedirectInfo redirectInfo = getRedirectInfo(connection);
            // Same-protocol redirects and non-redirects are returned as they are; only a
            // cross-protocol hop is followed here.
            if (redirectInfo.getLocation() == null || !redirectInfo.isCrossProtocol()) {
                return connection;
            }

            // The old connection is released before the next is opened; its URL is still read just
            // below for the host and protocol check.
            connection.disconnect();

            URL newUrl = new URL(redirectInfo.getLocation());
            URL oldUrl = connection.getURL();
            boolean keepCredentials = newUrl.getHost().equalsIgnoreCase(oldUrl.getHost()) &&
                    !("https".equalsIgnoreCase(oldUrl.getProtocol()) && "http".equalsIgnoreCase(newUrl.getProtocol()));

            connection = (HttpURLConnection) newUrl.openConnection();

            // Headers are reapplied because the new connection starts without them. Entries with a
            // null key are skipped because addRequestProperty rejects them. Credential headers are
            // dropped when the hop goes to another host or from https to http.
            if (httpHeaders != null) {
                for (Map.Entry<String, String> entry : httpHeaders.entrySet()) {
                    if (entry.getKey() != null && (keepCredentials || !isCredentialHeader(entry.getKey()))) {
                        connection.addRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
            }

            if (startOffset > 0) {
                // The new request repeats the original range so the body still starts at
                // startOffset; for example, 1024 sends bytes=1024- (to the end).
                connection.addRequestProperty("Range", "bytes=" + startOffset + "-");
            }

            connection.connect();
        } while (++redirectCount <= MAX_REDIRECTS);

        throw new IOException("Too many redirects: " + redirectCount);
    }

    private static boolean isCredentialHeader(String name) {
        // Names are compared case-insensitively, as HTTP header names are; only these three are
        // withheld on an unsafe hop.
        return name.equalsIgnoreCase("Authorization") ||
               name.equalsIgnoreCase("Proxy-Authorization") ||
               name.equalsIgnoreCase("Cookie");
    }
}
