/*
 * Serves HTTP media data to the player through a plain HttpURLConnection wrapped in a
 * NoStoreCache. open releases any previous connection, connects with retries and cross-protocol
 * redirect handling, records seekability, type and length from the response, and starts the cache
 * on the first stream. read and seek then go through the cache, which reopens the resource at a
 * byte offset through openStream when it needs a new stream. urlConnection and lastInputStream
 * hold the current connection and its body so that close or the next open can release them.
 */
package org.videolan.libvlc;


import io.sentry.android.core.SentryLogcatAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.videolan.libvlc.cache.FileCache;
import org.videolan.libvlc.cache.NoStoreCache;
import org.videolan.libvlc.http.HttpResponse;

public class SystemHttp extends AbstractHttp {

    private static final String TAG = "SystemHttp";
    private HttpURLConnection urlConnection = null;
    private InputStream lastInputStream = null;
    private FileCache fileCache = null;

    /**
     * Delay before each attempt, so one connect makes at most four tries with waits of 0, 2, 4 and
     * 8 seconds, up to 14 seconds of sleep in total; the array length sets the attempt count.
     */
    private final long[] RETRY_INTERVAL_MILLIS = new long[]{
            0,
            2000,
            4000,
            8000
    };

    /**
     * Static entry that the cache callback set up in open uses to reopen the same uri at a new
     * offset.
     */
    public static InputStream openStream(SystemHttp http, String uri, long offset) {
        return http.connectStream(uri, offset);
    }

    private InputStream connectStream(String uri, long offset) {
        urlConnection = newConnection(uri, offset);
        // The stream is returned only when this attempt succeeded; after a failure lastInputStream
        // may still point to an earlier stream, so null is returned instead.
        return urlConnection != null ? lastInputStream : null;
    }

    private HttpURLConnection newConnection(String uri, long offset) {
        HttpURLConnection httpURLConnection = null;
        //retry open stream
        int retryCount = 0;
        do {
            HttpURLConnection conn = null;
            try {
                // Blocks the calling thread; an interrupt raises InterruptedException, which the
                // catch below logs like any other failure before the next try.
                Thread.sleep(RETRY_INTERVAL_MILLIS[retryCount]);
                URL url = new URL(uri);
                conn = (HttpURLConnection) url.openConnection();
                Map<String, String> requestHeaders = getRequestHeaders();
                for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
                // Range is sent only for a positive offset; offset 0 requests the whole body.
                if(offset > 0) {
                    conn.setRequestProperty("Range", "bytes=" + offset + "-");
                }
                conn.connect();

                // 处理重定向
                httpURLConnection = RedirectHandler.handleRedirect(conn, getRequestHeaders(), offset);

                //assign to last input stream
                lastInputStream = httpURLConnection.getInputStream();
            } catch (Throwable throwable) {
                SentryLogcatAdapter.d(TAG, "newConnection: ", throwable);
                // A redirect may have replaced conn, so both objects are released; the identity
                // check avoids disconnecting the same object twice when no hop happened.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                if (conn != null && conn != httpURLConnection) {
                    conn.disconnect();
                }
                // Cleared so the loop condition sees a failure and tries again.
                httpURLConnection = null;
            } finally {
                retryCount++;
            }
        } while (httpURLConnection == null && retryCount < RETRY_INTERVAL_MILLIS.length);
        // null when all four attempts failed.
        return httpURLConnection;
    }

    private void releaseLastConnection() {
        try {
            if(lastInputStream != null) {
                // The stream is closed before its connection is dropped, and each field is nulled
                // so a repeated call does nothing.
                lastInputStream.close();
                lastInputStream = null;
            }
            if(urlConnection != null) {
                urlConnection.disconnect();
                urlConnection = null;
            }
        } catch (IOException e) {
            SentryLogcatAdapter.d(TAG, "releaseLastConnection: ", e);
        }
    }

    @Override
    public void close(String uri) {
        if(fileCache != null) {
            fileCache.stopFileCache();
        }
        releaseLastConnection();
    }

    @Override
    public OkClient.OkOpenResult open(String uri) {

        // Releasing first keeps a second open from leaking the earlier connection and stream.
        releaseLastConnection();

        // Code 0 signals success; it changes only when an IOException is caught below.
        OkClient.OkOpenResult openResult = new OkClient.OkOpenResult(0, null);

        try {
            urlConnection = newConnection(uri, 0);
            HttpResponse httpResponse = HttpResponse.newHttpResponse(urlConnection);
            canSeek = httpResponse.isAcceptRanges();
            contentType = httpResponse.getContentType();
            contentLength = httpResponse.probeContentLength();
            // The cache takes the stream that newConnection just stored in lastInputStream, so it
            // must be built after that call.
            fileCache = new NoStoreCache(contentLength, lastInputStream);
            fileCache.setInputStreamCallback(offset -> openStream(this, uri, offset));
            fileCache.startFileCache(0);
        } catch (IOException e) {
            SentryLogcatAdapter.d(TAG, "open: ", e);
            openResult.code = OkClient.OkOpenResult.EGENERIC;
        }

        return openResult;
    }

    @Override
    public byte[] read(String uri) {
        // Before a successful open there is no cache, so an empty array comes back.
        return fileCache != null ? fileCache.read() : new byte[0];
    }

    @Override
    public int seek(String uri, long offset) {
        // Without a cache this returns 0; otherwise it passes on the cache's own result.
        return fileCache != null ? fileCache.seek(offset) : 0;
    }
}
