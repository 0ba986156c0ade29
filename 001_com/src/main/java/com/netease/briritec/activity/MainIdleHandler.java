package com.netease.briritec.activity;

import android.os.MessageQueue;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.GlobalScope;

public final class MainIdleHandler implements MessageQueue.IdleHandler {

    @Override
    public final boolean queueIdle() {
        MainActivity.Companion companion = MainActivity.Companion;
        BuildersKt.c(GlobalScope.INSTANCE, null, null, new MainActivity$onCreate$11$1(2, null), 3);
        // Returning false removes this handler, so it runs only on the first idle pass of the
        // queue.
        return false;
    }
}
