/*
 * Static logging front end: every level method ends in nativeLogLevel, which passes the
 * android.util.Log priority, tag and message to VLCUtil.log. The three-argument overloads add a
 * throwable's stack trace after the message and a space. When there is no throwable, they turn a
 * null message into an empty string.
 */
package org.videolan.libvlc;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import java.io.PrintWriter;
import java.io.StringWriter;

import org.videolan.libvlc.util.VLCUtil;

public class VlcNativeLog {


    private VlcNativeLog() {
        //Only static
    }


    /**
     * Prints the trace into a StringWriter through a PrintWriter and flushes before reading it
     * back. A null throwable yields an empty string.
     */
    private static String getStackTrace(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }

    public static void v(@Nullable String tag, @NonNull String msg) {
        nativeLogLevel(Log.VERBOSE, tag, msg);
    }

    public static void d(@Nullable String tag, @NonNull String msg) {
        nativeLogLevel(Log.DEBUG, tag, msg);
    }

    public static void w(@Nullable String tag, @NonNull String msg) {
        nativeLogLevel(Log.WARN, tag, msg);
    }
    /**
     * Logs only the stack trace at WARN level, and logs nothing when throwable is null.
     */
    public static void w(@Nullable String tag, @Nullable Throwable throwable) {
        if (throwable != null) {
            String s = getStackTrace(throwable);
            if (s != null) {
                w(tag, s);
            }
        }
    }

    public static void e(@Nullable String tag, @NonNull String msg) {
        nativeLogLevel(Log.ERROR, tag, msg);
    }

    public static void i(@Nullable String tag, @NonNull String msg) {
        nativeLogLevel(Log.INFO, tag, msg);
    }

    public static void v(@Nullable String tag, @Nullable String msg, @Nullable Throwable throwable) {
        if (throwable != null) {
            // StringBuilder.append turns a null msg into the text "null", so v(tag, null, ex) logs
            // "null " followed by the trace.
            v(tag, new StringBuilder().append(msg).append(" ").append(getStackTrace(throwable)).toString());
        } else {
            // Converts null to "" so that, on this path, the two-argument v with its @NonNull msg
            // never receives null.
            v(tag, msg == null ? "" : msg);
        }
    }

    public static void d(@Nullable String tag, @Nullable String msg, @Nullable Throwable throwable) {
        if (throwable != null) {
            d(tag, new StringBuilder().append(msg).append(" ").append(getStackTrace(throwable)).toString());
        } else {
            d(tag, msg == null ? "" : msg);
        }
    }

    public static void w(@Nullable String tag, @Nullable String msg, @Nullable Throwable throwable) {
        if (throwable != null) {
            w(tag, new StringBuilder().append(msg).append(" ").append(getStackTrace(throwable)).toString());
        } else {
            w(tag, msg == null ? "" : msg);
        }
    }

    public static void e(@Nullable String tag, @Nullable String msg, @Nullable Throwable throwable) {
        if (throwable != null) {
            e(tag, new StringBuilder().append(msg).append(" ").append(getStackTrace(throwable)).toString());
        } else {
            e(tag, msg == null ? "" : msg);
        }
    }

    public static void i(@Nullable String tag, @Nullable String msg, @Nullable Throwable throwable) {
        if (throwable != null) {
            i(tag, new StringBuilder().append(msg).append(" ").append(getStackTrace(throwable)).toString());
        } else {
            i(tag, msg == null ? "" : msg);
        }
    }

    /**
     * Single exit point for all levels. The level constants come from android.util.Log, for
     * example Log.WARN for w.
     */
    private static void nativeLogLevel(int logLevel, String tag, String msg) {
        VLCUtil.log(logLevel, tag, msg);
    }

    private static native void nativeLog(int logLevel, @Nullable String msg);
}
