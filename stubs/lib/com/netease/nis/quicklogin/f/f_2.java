package com.netease.nis.quicklogin.f;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the carrier one-click login SDK's error reporter (the SDK is not served, and no
 * report leaves the device): b(...) records a report, c() writes the recorded reports to the log.
 */
public final class f_2 {
    public static final class c_2 {
        public static final f_2 a = new f_2();

        private c_2() {
        }
    }

    private final List<String> reports = new ArrayList<>();

    public synchronized void b(int code, String kind, String reason, String api, String message, String operator, String extra) {
        reports.add(api + " " + kind + "/" + reason + " code=" + code + " operator=" + operator + " " + extra + ": " + message);
    }

    public synchronized void c() {
        for (String report : reports) {
            Log.w("QuickLogin", report);
        }
        reports.clear();
    }
}
