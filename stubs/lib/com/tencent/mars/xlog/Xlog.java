// Stand-in for Tencent Mars xlog (com.tencent.mars.xlog, not served here): the members the app calls.
// Instead of xlog's native, compressed files it writes plain text: each entry goes first to the
// instance's cache file "<cacheDir>/<prefix>.mmap" (as xlog's mmap buffer does) and a flush, or a full
// buffer, moves it to "<logDir>/<prefix>_<yyyyMMdd>.xlog" (the folder is made when the appender opens).
// With a max file size set, a full log file is continued in "<prefix>_<yyyyMMdd>_<n>.xlog".
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Xlog implements Log.LogImp {
    public static final int AppednerModeAsync = 0;
    public static final int AppednerModeSync = 1;
    private static final long BUFFER_SIZE = 150 * 1024;
    private static final String[] LEVELS = {"V", "D", "I", "W", "E", "F"};

    /** The appender that appenderOpen opened, written to through instance handle 0. */
    private static Appender defaultAppender;
    private static final Map<Long, Appender> instances = new HashMap<>();
    private static long nextPtr = 1;
    /** The max file size set for handle 0, kept for the default appender that appenderOpen opens. */
    private static long defaultMaxFileSize;

    private static final class Appender {
        final String cacheDir, logDir, prefix;
        int level, mode;
        long maxFileSize;

        Appender(int level, int mode, String cacheDir, String logDir, String prefix) {
            this.level = level;
            this.mode = mode;
            this.cacheDir = cacheDir;
            this.logDir = logDir;
            this.prefix = prefix;
            // xlog makes the log folder when an appender opens
            new File(logDir).mkdirs();
        }

        File cacheFile() {
            return new File(cacheDir != null ? cacheDir : logDir, prefix + ".mmap");
        }

        synchronized void write(int lvl, String tag, int pid, long tid, long maintid, String log) {
            if (lvl < level) return;
            String line = "[" + LEVELS[Math.min(lvl, 5)] + "][" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                    + "][" + pid + ", " + tid + (tid == maintid ? "*" : "") + "][" + tag + "]" + log + "\n";
            File cache = cacheFile();
            try {
                cache.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(cache, true)) {
                    out.write(line.getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                return;
            }
            if (mode == AppednerModeSync || cache.length() >= BUFFER_SIZE) flush();
        }

        synchronized void flush() {
            File cache = cacheFile();
            if (!cache.isFile() || cache.length() == 0) return;
            try {
                byte[] data = Files.readAllBytes(cache.toPath());
                new File(logDir).mkdirs();
                try (FileOutputStream out = new FileOutputStream(logFile(), true)) {
                    out.write(data);
                }
                new FileOutputStream(cache).close();
            } catch (IOException ignored) {
            }
        }

        File logFile() {
            String base = prefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            File file = new File(logDir, base + ".xlog");
            for (int n = 1; maxFileSize > 0 && file.length() >= maxFileSize; n++) {
                file = new File(logDir, base + "_" + n + ".xlog");
            }
            return file;
        }
    }

    /** Opens the default appender (handle 0). */
    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String nameprefix, int cacheDays) {
        synchronized (instances) {
            defaultAppender = new Appender(level, mode, cacheDir, logDir, nameprefix);
            defaultAppender.maxFileSize = defaultMaxFileSize;
        }
    }

    private static Appender appender(long ptr) {
        synchronized (instances) {
            return ptr == 0 ? defaultAppender : instances.get(ptr);
        }
    }

    private static void write(long ptr, int level, String tag, int pid, long tid, long maintid, String log) {
        Appender appender = appender(ptr);
        if (appender != null) appender.write(level, tag, pid, tid, maintid, log);
    }

    /**
     * filename, funcname and linuxTid are dropped in this stub, whereas xlog prints the source
     * file and function in each entry.
     */
    @Override public void logV(long ptr, String tag, String filename, String funcname, int linuxTid, int pid, long tid, long maintid, String log) { write(ptr, Log.LEVEL_VERBOSE, tag, pid, tid, maintid, log); }
    @Override public void logD(long ptr, String tag, String filename, String funcname, int linuxTid, int pid, long tid, long maintid, String log) { write(ptr, Log.LEVEL_DEBUG, tag, pid, tid, maintid, log); }
    @Override public void logI(long ptr, String tag, String filename, String funcname, int linuxTid, int pid, long tid, long maintid, String log) { write(ptr, Log.LEVEL_INFO, tag, pid, tid, maintid, log); }
    @Override public void logW(long ptr, String tag, String filename, String funcname, int linuxTid, int pid, long tid, long maintid, String log) { write(ptr, Log.LEVEL_WARNING, tag, pid, tid, maintid, log); }
    @Override public void logE(long ptr, String tag, String filename, String funcname, int linuxTid, int pid, long tid, long maintid, String log) { write(ptr, Log.LEVEL_ERROR, tag, pid, tid, maintid, log); }
    @Override public void logF(long ptr, String tag, String filename, String funcname, int linuxTid, int pid, long tid, long maintid, String log) { write(ptr, Log.LEVEL_FATAL, tag, pid, tid, maintid, log); }

    @Override
    public void appenderClose() {
        Appender appender = appender(0);
        if (appender != null) appender.flush();
        synchronized (instances) {
            defaultAppender = null;
        }
    }

    @Override
    public void appenderFlush(long ptr, boolean isSync) {
        Appender appender = appender(ptr);
        if (appender != null) appender.flush();
    }

    @Override
    public long openLogInstance(int level, int mode, String cacheDir, String logDir, String nameprefix, int cacheDays) {
        synchronized (instances) {
            long ptr = nextPtr++;
            instances.put(ptr, new Appender(level, mode, cacheDir, logDir, nameprefix));
            return ptr;
        }
    }

    @Override
    public long getXlogInstance(String nameprefix) {
        synchronized (instances) {
            for (Map.Entry<Long, Appender> entry : instances.entrySet()) {
                if (entry.getValue().prefix.equals(nameprefix)) return entry.getKey();
            }
            return 0;
        }
    }

    @Override
    public void releaseXlogInstance(String nameprefix) {
        long ptr = getXlogInstance(nameprefix);
        Appender appender;
        synchronized (instances) {
            appender = instances.remove(ptr);
        }
        if (appender != null) appender.flush();
    }

    @Override
    public int getLogLevel(long ptr) {
        Appender appender = appender(ptr);
        return appender != null ? appender.level : Log.LEVEL_NONE;
    }

    @Override
    public void setMaxFileSize(long ptr, long maxFileSize) {
        if (ptr == 0) defaultMaxFileSize = maxFileSize;
        Appender appender = appender(ptr);
        if (appender != null) appender.maxFileSize = maxFileSize;
    }
}
