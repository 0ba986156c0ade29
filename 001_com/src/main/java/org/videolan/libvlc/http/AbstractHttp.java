/*
 * Serves as the base for URL-driven HTTP readers: subclasses implement open, read, seek and close
 * and fill canSeek, contentLength and contentType, which control reports as strings. Each instance
 * keeps its own request headers and trust-all-certificates flag. Download progress is counted in
 * static fields under the class lock: setupDownloadListener resets the count and installs a
 * listener with a threshold, and each onDownloadSizeChanged call adds bytes and may notify it.
 */
package org.videolan.libvlc.http;

import com.netease.briritec.utils.HttpUtils;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.videolan.libvlc.OkClient;

public abstract class AbstractHttp {
    public static final int ONCE_READ_BYTES = 4096;
    /**
     * Static, so the running total and the last reported total are shared by every instance.
     */
    private static Long totalReadBytes = 0L;
    private static Long prevTotalReadBytes = 0L;

    protected Long downloadSizeChangedThreshold;

    abstract public OkClient.OkOpenResult open(String url) throws InterruptedException;

    abstract public byte[] read(String url);

    abstract public int seek(String url, long offset);

    abstract public void close(String url);

    protected boolean canSeek = false;
    protected long contentLength = 0L;
    protected String contentType = "";

    private final Map<String, String> requestHeaders = new HashMap<>();
    private boolean trustAllCerts = false;

    protected OkClient.DownloadSizeChangedCallback downloadListener = null;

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

    /**
     * On any failure the trace is printed and null returned, so callers must handle null.
     */
    public static SSLContext getTrustAllCertsSslContext() {
        try {
            SSLContext ssl = SSLContext.getInstance("SSL");
            ssl.init(null, new TrustManager[]{TRUST_ALL_CERTS_TRUST_MANAGER}, new SecureRandom());
            return ssl;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    public String control(@OkClient.OkControlType int type) {
        // 0: can seek, 1: content length, 2: content type
        switch (type) {
            case 0:
                return Boolean.toString(canSeek);
            case 1:
                return String.valueOf(contentLength);
            case 2:
                return contentType;
        }
        // Any other type yields an empty string.
        return "";
    }

    /**
     * Returns the live map rather than a copy, so callers' edits change this instance's headers.
     */
    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public boolean isTrustAllCerts() {
        return this.trustAllCerts;
    }

    public void onDownloadSizeChanged(long downloadSize) {
        synchronized (AbstractHttp.class) {
            totalReadBytes = totalReadBytes + downloadSize;
            if (downloadListener != null) {
                // Notifies only once the total has grown by at least the threshold since the last
                // notice: with threshold 4096 and two 3000-byte reports, the first (3000) is
                // silent and the second reports 6000 and makes it the new baseline.
                if (totalReadBytes - prevTotalReadBytes >= downloadSizeChangedThreshold) {
                    prevTotalReadBytes = totalReadBytes;
                    downloadListener.onSizeChanged(prevTotalReadBytes);
                }
            }
        }
    }

    public void reset() {
        synchronized (AbstractHttp.class) {
            prevTotalReadBytes = totalReadBytes = 0L;
            downloadListener = null;
        }
    }

    public void setRequestHeaders(Map<String, String> requestHeaders) {
        // A null map returns early, so no default User-Agent is added either.
        if (requestHeaders == null) {
            return;
        }
        // Null names are skipped and later calls merge into earlier headers; the default below is
        // checked after the merge, so a caller-supplied User-Agent wins.
        for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
            String name = header.getKey();
            if (name == null) {
                continue;
            }
            String value = header.getValue();
            this.requestHeaders.put(name, value);
        }
        // 如果沒有配置 User-Agent，使用默認的
        if (!this.requestHeaders.containsKey("User-Agent")) {
            this.requestHeaders.put("User-Agent", HttpUtils.INSTANCE.getUserAgent());
        }
    }

    /**
     * 是否信任所有證書，忽略證書認證錯誤
     *
     * @param trustAllCerts 是否信任所有證書
     */
    public void setTrustAllCerts(boolean trustAllCerts) {
        this.trustAllCerts = trustAllCerts;
    }

    public void setupDownloadListener(Long threshold, OkClient.DownloadSizeChangedCallback downloadListener) {
        synchronized (AbstractHttp.class) {
            // Zeroes the shared counters for all instances; the class lock is reentrant, so
            // reset's own synchronized block does not block here.
            reset();
            this.downloadSizeChangedThreshold = threshold;
            this.downloadListener = downloadListener;
        }
    }
}
