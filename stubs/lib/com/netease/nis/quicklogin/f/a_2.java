package com.netease.nis.quicklogin.f;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Stand-in for the carrier one-click login SDK's helpers (the SDK is not served): only the members
 * the app calls.
 */
public final class a_2 {
    private a_2() {
    }

    /** The carrier's token result as JSON text, passed on unchanged as the access code. */
    public static String c(String tokenJson) {
        return tokenJson;
    }

    /** The numeric error code in a carrier answer ("code" or the text itself); -1 when there is none. */
    public static int f(String answer) {
        if (answer == null) return -1;
        try {
            return Integer.parseInt(new org.json.JSONObject(answer).optString("code", "-1").trim());
        } catch (Exception notJson) {
            try {
                return Integer.parseInt(answer.trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }

    /** MD5 (hex) of the app's first signing certificate, for error reports; "" when unavailable. */
    @SuppressWarnings("deprecation")
    public static String j(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) return "";
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte x : digest) hex.append(String.format("%02x", x));
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
