/*
 * Sends jcifs log messages to Android's android.util.Log under one fixed tag, with a level check
 * for info, debug and trace, and message-only or message-plus-throwable calls for each level.
 */
package jcifs;

import android.util.Log;

public class Logger {
    /**
     * Used by every method, so the is*Enabled checks read whatever level is set for this one tag.
     */
    private static final String TAG = "jcifs";

    public boolean isInfoEnabled() {
        return Log.isLoggable(TAG, Log.INFO);
    }

    public boolean isDebugEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    /**
     * Trace has no Android level of its own, so it maps to VERBOSE, the same level trace() writes
     * at through Log.v.
     */
    public boolean isTraceEnabled() {
        return Log.isLoggable(TAG, Log.VERBOSE);
    }

    public void info(String log) {
        Log.i(TAG, log);
    }

    public void info(String log, Throwable e) {
        Log.i(TAG, log, e);
    }

    public void debug(String log) {
        Log.d(TAG, log);
    }

    public void debug(String log, Throwable e) {
        Log.d(TAG, log, e);
    }

    public void error(String log) {
        Log.e(TAG, log);
    }

    public void error(String log, Throwable e) {
        Log.e(TAG, log, e);
    }

    public void warn(String log) {
        Log.w(TAG, log);
    }

    public void warn(String log, Throwable e) {
        Log.w(TAG, log, e);
    }

    public void trace(String log) {
        Log.v(TAG, log);
    }

    public void trace(String log, Throwable e) {
        Log.v(TAG, log, e);
    }
}
