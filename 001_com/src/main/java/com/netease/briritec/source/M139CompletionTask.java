/*
 * Calls onProgress on a ProgressiveConsumer when run, so the signal can be posted to an executor;
 * both switch branches make the same call, so type does not change the outcome.
 */
package com.netease.briritec.source;

import com.netease.libclouddisk.ProgressiveConsumer;

public final class M139CompletionTask implements Runnable {
    public final int type;
    public final ProgressiveConsumer consumer;

    public M139CompletionTask(ProgressiveConsumer consumer, int type) {
        this.type = type;
        this.consumer = consumer;
    }

    @Override
    public final void run() {
        int type = this.type;
        ProgressiveConsumer consumer = this.consumer;
        switch (type) {
            case 0:
                consumer.onProgress();
                return;
            default:
                consumer.onProgress();
                return;
        }
    }
}
