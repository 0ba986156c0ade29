package com.netease.filmly.dns;

public final class R {
}
