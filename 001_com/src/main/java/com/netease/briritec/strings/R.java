package com.netease.briritec.strings;

public final class R {
    public static final class string {}
}
