/*
 * Base class for HTTP sources that work by seek, read, open and close calls keyed by URL. Each
 * instance keeps its own request headers, a certificate-trust flag and stream metadata, which
 * control returns as strings. The byte counters are static and guarded by the class lock.
 * setupDownloadListener resets them and installs a threshold and a callback, and
 * onDownloadSizeChanged fires that callback each time the total has grown by at least the
 * threshold.
 */
package org.videolan.libvlc;

import com.netease.briritec.utils.HttpUtils;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public abstract class AbstractHttp {
    protected boolean canSeek = false;
    protected long contentLength = 0;
    protected String contentType = "";
    private final Map<String, String> requestHeaders = new HashMap<>();
    private boolean trustAllCerts = false;
    public abstract int seek(String url, long offset);
    public abstract byte[] read(String url);
    public abstract OkClient.OkOpenResult open(String url) throws InterruptedException;
    public abstract void close(String url);
    public static final int ONCE_READ_BYTES = 4096;
    /**
     * Both counters start at zero. The chained assignment writes totalReadBytes before its
     * declaration further down, and that declaration sets it to zero as well.
     */
    private static Long prevTotalReadBytes = totalReadBytes = 0L;
    /**
     * Code 0 gives canSeek as "true" or "false", 1 gives contentLength in decimal, 2 gives
     * contentType, and any other code gives an empty string.
     */
    public String control(@OkClient.OkControlType int what) {
        if (what != 0) {
            if (what != 1) {
                if (what != 2) {
                    return "";
                }
                return contentType;
            }
            return String.valueOf(contentLength);
        }
        return Boolean.toString(canSeek);
    }
    /**
     * Accepts every client and server chain without checking it and reports no accepted issuers.
     */
    public static final TrustManager TRUST_ALL_CERTS_TRUST_MANAGER = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    protected Long downloadSizeChangedThreshold;
    protected OkClient.DownloadSizeChangedCallback downloadListener = null;

    /**
     * Returns null instead of throwing when the context cannot be created or initialised, so
     * callers must check the result.
     */
    public static SSLContext getTrustAllCertsSslContext() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[] {TRUST_ALL_CERTS_TRUST_MANAGER}, new SecureRandom());
            return sslContext;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the live map, so changes made by the caller alter this instance's headers.
     */
    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public boolean isTrustAllCerts() {
        return trustAllCerts;
    }

    private static Long totalReadBytes = 0L;

    public void onDownloadSizeChanged(long newReadBytes) {
        synchronized (AbstractHttp.class) {
            totalReadBytes += newReadBytes;
            // For example, with a threshold of 10000 and reads of 4096 bytes, the third read
            // notifies with 12288 and the sixth with 24576.
            if (downloadListener != null && totalReadBytes - prevTotalReadBytes >= downloadSizeChangedThreshold) {
                prevTotalReadBytes = totalReadBytes;
                downloadListener.onSizeChanged(prevTotalReadBytes);
            }
        }
    }

    public void reset() {
        synchronized (AbstractHttp.class) {
            // These counters are shared by every instance, so this clears the totals for all of
            // them.
            totalReadBytes = prevTotalReadBytes = 0L;
            downloadListener = null;
        }
    }

    public void setRequestHeaders(Map<String, String> headersMap) {
        if (headersMap != null) {
            for (Map.Entry<String, String> entry : headersMap.entrySet()) {
                String headerName = entry.getKey();
                if (headerName != null) {
                    requestHeaders.put(headerName, entry.getValue());
                }
            }
            // A default User-Agent is added only when the merged map lacks that exact key. A null
            // argument skips this step too.
            if (!requestHeaders.containsKey("User-Agent")) {
                requestHeaders.put("User-Agent", HttpUtils.INSTANCE.getUserAgent());
            }
        }
    }

    public void setTrustAllCerts(boolean trustAllCerts) {
        this.trustAllCerts = trustAllCerts;
    }

    public void setupDownloadListener(Long downloadSizeChangedEventThreshold, OkClient.DownloadSizeChangedCallback downloadListener) {
        synchronized (AbstractHttp.class) {
            // Resetting first makes the new threshold count from zero instead of from bytes
            // counted for an earlier listener.
            reset();
            this.downloadSizeChangedThreshold = downloadSizeChangedEventThreshold;
            this.downloadListener = downloadListener;
        }
    }
}
