/*
 * Tracks SMB reads as numbered sessions. smbOpen assigns a fresh id, registers an SmbImpl for the
 * url and opens it. Later read, seek, control and close calls find the session by that id and
 * delegate to its AbstractSmb. Because sessions are keyed by id, the same url can be open several
 * times at once. sLock guards the HashMap only for lookups and updates; the SMB calls themselves
 * run outside the lock. Credentials sit in static fields that clearCredentials resets to null.
 */
package org.videolan.libvlc;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.videolan.libvlc.smb.AbstractSmb;
import org.videolan.libvlc.smb.SmbImpl;

@Keep
public class SmbClient {
    private static final String TAG = "Smb|SmbClient";

    public @interface SmbControlType {
        int CAN_SEEK = 0;
        int GET_SIZE = 1;
        int GET_TYPE = 2;
    }

    @Keep
    public static class SmbOpenResult {
        public int code;
        public long sessionId;

        public SmbOpenResult(int code) {
            this.code = code;
            this.sessionId = 0;
        }

        public SmbOpenResult(int code, long sessionId) {
            this.code = code;
            this.sessionId = sessionId;
        }
    }

    public static String sUsername;
    public static String sPassword;
    public static String sDomain;

    public static class SmbSession {
        final AbstractSmb smb;
        final long sessionId;
        final String url;

        public SmbSession(AbstractSmb smb, long sessionId, String url) {
            this.smb = smb;
            this.sessionId = sessionId;
            this.url = url;
        }
    }

    /**
     * incrementAndGet makes the first id 1, so 0 (the default sessionId of SmbOpenResult(int))
     * never names a live session.
     */
    private static final AtomicLong sSessionIdGenerator = new AtomicLong(0);
    private static final Object sLock = new Object();
    private static final Map<Long, SmbSession> sSmbMap = new HashMap<>();

    public static void clearCredentials() {
        sUsername = null;
        sPassword = null;
        sDomain = null;
    }

    private static String sanitizeUrl(String url) {
        if (url == null) return "null";
        return url.replaceAll("://[^@]+@", "://***@");
    }

    @Keep
    public static void smbClose(long sessionId) {
        SmbSession session;
        synchronized (sLock) {
            // The session is removed under the lock before closing, so a second smbClose for the
            // same id only logs that it was not found.
            session = sSmbMap.remove(sessionId);
        }
        if (session == null) {
            VlcNativeLog.w(TAG, "smbClose: session " + sessionId + " not found");
            return;
        }
        VlcNativeLog.i(TAG, "smbClose: session " + sessionId + " for " + sanitizeUrl(session.url));
        try {
            session.smb.close(session.url);
        } catch (Throwable e) {
            VlcNativeLog.e(TAG, "smbClose: error", e);
        }
    }

    @Keep
    public static String smbControl(long sessionId, @SmbControlType int type) {
        SmbSession session;
        synchronized (sLock) {
            session = sSmbMap.get(sessionId);
        }
        if (session == null) {
            VlcNativeLog.w(TAG, "smbControl: session " + sessionId + " not found");
            return "";
        }
        return session.smb.control(type);
    }

    @Keep
    public static SmbOpenResult smbOpen(String url) {
        long sessionId = sSessionIdGenerator.incrementAndGet();
        SmbImpl smbImpl = new SmbImpl();
        SmbSession session = new SmbSession(smbImpl, sessionId, url);
        // The session is stored before open runs and is taken out again if the returned code is
        // not 0. The id is written into the result either way.
        synchronized (sLock) {
            sSmbMap.put(sessionId, session);
        }
        VlcNativeLog.i(TAG, "smbOpen: session " + sessionId + " for " + sanitizeUrl(url));
        SmbOpenResult result = smbImpl.open(url);
        result.sessionId = sessionId;
        if (result.code != 0) {
            synchronized (sLock) {
                sSmbMap.remove(sessionId);
            }
            VlcNativeLog.e(TAG, "smbOpen: session " + sessionId + " failed with code " + result.code);
        }
        return result;
    }

    @Keep
    public static byte[] smbRead(long sessionId) {
        SmbSession session;
        synchronized (sLock) {
            session = sSmbMap.get(sessionId);
        }
        if (session == null) {
            VlcNativeLog.w(TAG, "smbRead: session " + sessionId + " not found");
            return new byte[0];
        }
        // Unknown ids give an empty array here, -1 from smbSeek and "" from smbControl, each with
        // a warning.
        return session.smb.read(session.url);
    }

    @Keep
    public static int smbSeek(long sessionId, long seek) {
        SmbSession session;
        synchronized (sLock) {
            session = sSmbMap.get(sessionId);
        }
        if (session == null) {
            VlcNativeLog.w(TAG, "smbSeek: session " + sessionId + " not found");
            return -1;
        }
        return session.smb.seek(session.url, seek);
    }
}
