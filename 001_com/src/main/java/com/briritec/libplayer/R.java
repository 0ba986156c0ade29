package com.briritec.libplayer;

public final class R {
}
