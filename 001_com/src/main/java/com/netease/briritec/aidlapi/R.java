package com.netease.briritec.aidlapi;

public final class R {
}
