package com.netease.cloudmusic.palettercolor;

public final class R {
}
