package com.netease.briritec.activity;

import android.os.MessageQueue;

import com.netease.briritec.feedback.FeedbackHelper;
import com.netease.briritec.utils.CoroutineKtKt;

import kotlinx.coroutines.GlobalScope;

public final class MainIdleHandler implements MessageQueue.IdleHandler {

    @Override
    public final boolean queueIdle() {
        // The launch-time auto feedback of MainActivity.onCreate, sent once the queue is idle.
        CoroutineKtKt.launchIO(GlobalScope.INSTANCE, (scope, continuation) -> FeedbackHelper.INSTANCE.autoFeedback("启动自动反馈", continuation));
        // Returning false removes this handler, so it runs only on the first idle pass of the
        // queue.
        return false;
    }
}
