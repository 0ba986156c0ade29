// Stand-in for Tencent Mars xlog (com.tencent.mars.xlog, not served here): the members the app calls.
// Log holds the installed LogImp (Xlog) and the named log instances; Xlog writes plain-text log files.
package com.tencent.mars.xlog;

import java.util.HashMap;
import java.util.Map;

public class Log {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;
    public static final int LEVEL_NONE = 6;

    /** What writes the entries; null until the app installs one, and then nothing is written. */
    public interface LogImp {
        void logV(long logInstancePtr, String tag, String filename, String funcname, int linuxTid, int pid, long tid, long maintid, String log);
        void logD(long logInstancePtr, String tag, String filename, String funcname, int linuxTid, int pid, long tid, long maintid, String log);
        void logI(long logInstancePtr, String tag, String filename, String funcname, int linuxTid, int pid, long tid, long maintid, String log);
        void logW(long logInstancePtr, String tag, String filename, String funcname, int linuxTid, int pid, long tid, long maintid, String log);
        void logE(long logInstancePtr, String tag, String filename, String funcname, int linuxTid, int pid, long tid, long maintid, String log);
        void logF(long logInstancePtr, String tag, String filename, String funcname, int linuxTid, int pid, long tid, long maintid, String log);
        void appenderClose();
        void appenderFlush(long logInstancePtr, boolean isSync);
        long openLogInstance(int level, int mode, String cacheDir, String logDir, String nameprefix, int cacheDays);
        long getXlogInstance(String nameprefix);
        void releaseXlogInstance(String nameprefix);
        int getLogLevel(long logInstancePtr);
        void setMaxFileSize(long logInstancePtr, long maxFileSize);
    }

    /**
     * Starts as null in this stub, so nothing is written until setLogImp is called; Mars starts
     * with a LogImp that writes to logcat.
     */
    public static LogImp logImp;
    public static final Map<String, LogInstance> sLogInstanceMap = new HashMap<>();

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static LogImp getImpl() {
        return logImp;
    }

    public static void appenderClose() {
        if (logImp != null) logImp.appenderClose();
    }

    public static void appenderFlush() {
        appenderFlushSync(false);
    }

    public static void appenderFlushSync(boolean isSync) {
        if (logImp != null) logImp.appenderFlush(0, isSync);
    }

    /** The instance writing "<nameprefix>_<date>.xlog" under logDir, opened on first use. */
    public static LogInstance openLogInstance(int level, int mode, String cacheDir, String logDir, String nameprefix, int cacheDays) {
        synchronized (sLogInstanceMap) {
            LogInstance instance = sLogInstanceMap.get(nameprefix);
            if (instance == null) {
                instance = new LogInstance(level, mode, cacheDir, logDir, nameprefix, cacheDays);
                sLogInstanceMap.put(nameprefix, instance);
            }
            return instance;
        }
    }

    public static LogInstance getLogInstance(String nameprefix) {
        synchronized (sLogInstanceMap) {
            return sLogInstanceMap.get(nameprefix);
        }
    }

    public static void closeLogInstance(String nameprefix) {
        synchronized (sLogInstanceMap) {
            if (logImp == null) return;
            LogInstance instance = sLogInstanceMap.remove(nameprefix);
            if (instance != null) {
                logImp.releaseXlogInstance(nameprefix);
                instance.mLogInstancePtr = 0;
            }
        }
    }

    public static class LogInstance {
        /** The LogImp's handle of this instance; 0 when no LogImp was installed or once closed. */
        public long mLogInstancePtr;
        private final String mPrefix;

        LogInstance(int level, int mode, String cacheDir, String logDir, String nameprefix, int cacheDays) {
            mPrefix = nameprefix;
            if (logImp != null) mLogInstancePtr = logImp.openLogInstance(level, mode, cacheDir, logDir, nameprefix, cacheDays);
        }

        public int getLogLevel() {
            return logImp != null && mLogInstancePtr != 0 ? logImp.getLogLevel(mLogInstancePtr) : LEVEL_NONE;
        }

        public void appenderFlush(boolean isSync) {
            if (logImp != null && mLogInstancePtr != 0) logImp.appenderFlush(mLogInstancePtr, isSync);
        }

        public String getPrefix() {
            return mPrefix;
        }
    }
}
