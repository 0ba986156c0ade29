package com.netease.nis.quicklogin.e;

import android.content.Context;

/**
 * Stand-in for the carrier one-click login SDK's pre-login state holder (the SDK is not served):
 * only the members the app reads: a = operator type, b = the masked phone number, c = the context,
 * d = the last error text.
 */
public class d_2 {
    public String a;
    public String b;
    public Context c;
    public String d;

    public d_2(String maskedNumber) {
        this.b = maskedNumber;
    }
}
