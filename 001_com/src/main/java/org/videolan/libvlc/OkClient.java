/*
 * Keeps one AbstractHttp per URL in a static concurrent map and routes open, read, seek, control
 * and close calls to it. okOpen must come first. It creates the instance for a path, choosing
 * CachedOkHttp or BlockCacheOkHttp from CacheManager, applies the static headers, certificate flag
 * and (when one is set) download listener, and stores it. The other calls look the path up and
 * return an empty or error value when nothing is stored. okClose and clearBlockCache close
 * instances and drop them from the map.
 */
package org.videolan.libvlc;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Iterator;
import java.util.Map;

import org.videolan.libvlc.cache.CacheManager;
import org.videolan.libvlc.http.AbstractHttp;
import org.videolan.libvlc.http.BlockCacheOkHttp;
import org.videolan.libvlc.http.CachedOkHttp;
import org.videolan.libvlc.http.OkHttp;

@Keep
public class OkClient {
    public interface DownloadSizeChangedCallback {
        void onSizeChanged(long bytes);
    }

    public @interface OkControlType {
        int CAN_SEEK = 0;
        int GET_SIZE = 1;
        int GET_TYPE = 2;
    }

    @Keep
    public static class OkOpenResult {
        public static final int SUCCESS = 0;
        public static final int EGENERIC = -1;
        public static final int ETIMEOUT = -3;

        public int code;
        public String redirectUrl;

        public OkOpenResult(int code, String redirectUrl) {
            this.code = code;
            this.redirectUrl = redirectUrl;
        }
    }

    public static Map<String, String> sRequestHeaders;
    public static boolean sTrustAllCA = false;
    public static DownloadSizeChangedCallback sDownloadSizeChangedCallback = null;
    /**
     * Passed to setupDownloadListener as the threshold for the size callback; 262144 is 256 ×
     * 1024.
     */
    public static long sDownloadSizeChangedThreshold = 262144L;

    /**
     * Reads go straight to the concurrent map. okOpen also locks on it, so two opens of one path
     * end up sharing a single instance.
     */
    private static final Map<String, AbstractHttp> sHttpMap = new ConcurrentHashMap<>();

    public static void clearBlockCache() {
        Iterator<Map.Entry<String, AbstractHttp>> it = sHttpMap.entrySet().iterator();
        while (it.hasNext()) {
            AbstractHttp http = it.next().getValue();
            // Only BlockCacheOkHttp entries are closed, with a null url, and removed through the
            // iterator. CachedOkHttp entries stay in the map.
            if (http instanceof BlockCacheOkHttp) {
                ((BlockCacheOkHttp) http).close(null);
                it.remove();
            }
        }
    }

    @Keep
    public static void okClose(String url) {
        VlcNativeLog.i("OkClient", "okClose " + url);
        Map<String, AbstractHttp> map = sHttpMap;
        AbstractHttp okHttp = map.get(url);
        if (okHttp == null) {
            return;
        }

        try {
            // The entry is removed only after close returns, so if close throws, the instance
            // stays mapped.
            okHttp.close(url);
            map.remove(url);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Keep
    public static String okControl(String path, @OkControlType int type) {
        AbstractHttp okHttp = sHttpMap.get(path);
        if (okHttp == null)
            return "";

        return okHttp.control(type);
    }

    @Keep
    public static OkOpenResult okOpen(String path) throws InterruptedException {
        Map<String, AbstractHttp> map = sHttpMap;
        AbstractHttp okHttp;
        synchronized (map) {
        okHttp = map.get(path);
        if (okHttp == null) {
            if (CacheManager.getInstance().needUsingCache(path)) {
                okHttp = new CachedOkHttp();
                VlcNativeLog.i("OkClient", "Created CachedOkHttp instance for " + OkHttp.sanitizeUrlCredentials(path));
            } else {
                okHttp = new BlockCacheOkHttp();
                VlcNativeLog.i("OkClient", "Created BlockCacheOkHttp instance for " + OkHttp.sanitizeUrlCredentials(path));
            }
            // Static settings are copied in only when an instance is created, so later changes
            // reach only paths opened afterwards.
            if (sDownloadSizeChangedCallback != null) {
                okHttp.setupDownloadListener(sDownloadSizeChangedThreshold, sDownloadSizeChangedCallback);
            }
            okHttp.setRequestHeaders(sRequestHeaders);
            okHttp.setTrustAllCerts(sTrustAllCA);
            map.put(path, okHttp);
        }
        }

        // open runs outside the lock, so a slow open of one path does not hold up opens of other
        // paths. Reopening a path that is already mapped reuses its instance.
        return okHttp.open(path);
    }

    @Keep
    public static byte[] okRead(String path) {
        AbstractHttp okHttp = sHttpMap.get(path);
        if (okHttp == null)
            return new byte[0];

        return okHttp.read(path);
    }

    @Keep
    public static int okSeek(String url, long offset) {
        AbstractHttp okHttp = sHttpMap.get(url);
        if (okHttp == null)
            return -1;

        return okHttp.seek(url, offset);
    }

    public static void switchToBlockCacheMode() {
        // Starting at 0 means only instances with a positive length can be chosen. With lengths
        // 100, 300 and 300, the first 300 found wins, because later ties are not strictly greater.
        long max = 0;
        BlockCacheOkHttp temp = null;
        for (AbstractHttp http : sHttpMap.values()) {
            if (http instanceof BlockCacheOkHttp) {
                BlockCacheOkHttp biggest = (BlockCacheOkHttp) http;
                if (biggest.getContentLength() > max) {
                    max = biggest.getContentLength();
                    temp = biggest;
                }
            }
        }
        if (temp != null) {
            temp.switchToBlockCacheMode();
        }
    }

    public static native void nativeLog(int priority, @Nullable String msg);
}
