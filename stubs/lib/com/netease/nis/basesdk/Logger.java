package com.netease.nis.basesdk;

import android.util.Log;

/** Stand-in for the carrier one-click login SDK's logger (the SDK is not served): writes to logcat. */
public final class Logger {
    private Logger() {
    }

    public static void d(String msg) {
        Log.d("QuickLogin", String.valueOf(msg));
    }
}
