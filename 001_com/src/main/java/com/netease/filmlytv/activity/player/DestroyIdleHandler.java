/*
 * Idle handler that waits for the main message queue to go idle and then passes GlobalScope and a
 * new onDestroy task object to BuildersKt.c.
 */
package com.netease.filmlytv.activity.player;

import com.netease.briritec.activity.PlayerActivity;
import android.os.MessageQueue;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.GlobalScope;

public final class DestroyIdleHandler implements MessageQueue.IdleHandler {
    @Override
    public final boolean queueIdle() {
        PlayerActivity.Companion companion = PlayerActivity.Companion;
        BuildersKt.c(GlobalScope.INSTANCE, null, null, new PlayerActivity$onDestroy$1$1(2, null), 3);
        // Returning false removes this handler from the queue, so it runs only once.
        return false;
    }
}
