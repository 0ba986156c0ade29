/*
 * Filters log calls by one static threshold: each method logs only when logLevel is at or below
 * its priority, with warnings and errors sent through SentryLogcatAdapter rather than Log.
 */
package com.telvetia.viewcmd;

import android.util.Log;

import io.sentry.android.core.SentryLogcatAdapter;

public class VaLog {
    /**
     * Starts at VERBOSE so all levels log; raising it to WARN would drop d, i and v calls.
     */
    protected static int logLevel = Log.VERBOSE;

    public static void d(String tag, String message) {
        if (logLevel <= Log.DEBUG)
            Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        if (logLevel <= Log.INFO)
            Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        if (logLevel <= Log.WARN)
            SentryLogcatAdapter.w(tag, message);
    }

    public static void e(String tag, String message) {
        if (logLevel <= Log.ERROR)
            SentryLogcatAdapter.e(tag, message);
    }

    public static void v(String tag, String message) {
        if (logLevel <= Log.VERBOSE)
            Log.v(tag, message);
    }
}
