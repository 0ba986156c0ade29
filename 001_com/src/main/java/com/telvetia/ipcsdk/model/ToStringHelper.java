package com.telvetia.ipcsdk.model;

import android.support.v4.media.session.b_2;

public final class ToStringHelper {
    public static String appendAndBuild(StringBuilder builder, String value, String suffix) {
        return b_2.m(builder, value, suffix);
    }
}
