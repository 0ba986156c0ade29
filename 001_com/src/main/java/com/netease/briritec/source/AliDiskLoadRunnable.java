/*
 * Loads an AliDiskSource in two stages and hands it to a Consumer. Kind 0, built by the (source,
 * consumer) constructor, starts three AliInfoSyncRunnable jobs on TaskExecutor that share one
 * latch of count 3, waits in AppUtils.awaitLatch, then posts a kind 1 instance. Kind 1, built by
 * the (consumer, source) constructor, calls consumer.onSuccess with the source unless consumer is
 * null.
 */
package com.netease.briritec.source;

import com.netease.briritec.base.TaskExecutor;
import com.netease.briritec.utils.AppUtils;
import com.netease.libclouddisk.Consumer;

import java.util.concurrent.CountDownLatch;

public final class AliDiskLoadRunnable implements Runnable {

    // 0: load the source info in the background, 1: deliver the loaded source.
    public final int kind;
    public final AliDiskSource source;
    public final Consumer consumer;

    public AliDiskLoadRunnable(AliDiskSource aliDiskSource, Consumer consumer) {
        this.kind = 0;
        this.source = aliDiskSource;
        this.consumer = consumer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        AliDiskSource aliDiskSource = this.source;
        Consumer consumer = this.consumer;
        switch (kind) {
            case 0:
                // The count of 3 matches the three jobs started below, so the number of jobs and
                // this count have to change together.
                CountDownLatch countDownLatch = new CountDownLatch(3);
                TaskExecutor taskExecutor = TaskExecutor.INSTANCE;
                taskExecutor.execute(new AliInfoSyncRunnable(aliDiskSource, countDownLatch, 0));
                taskExecutor.execute(new AliInfoSyncRunnable(aliDiskSource, countDownLatch, 1));
                taskExecutor.execute(new AliInfoSyncRunnable(aliDiskSource, countDownLatch, 2));
                AppUtils.INSTANCE.awaitLatch(countDownLatch, null);
                // The delivery is posted only after awaitLatch returns.
                TaskExecutor.INSTANCE.post(new AliDiskLoadRunnable(consumer, aliDiskSource));
                break;
            default:
                if (consumer != null) {
                    consumer.onSuccess(aliDiskSource);
                    break;
                }
                break;
        }
    }

    /**
     * The argument order picks the kind: consumer first gives kind 1, source first gives kind 0.
     */
    public AliDiskLoadRunnable(Consumer consumer, AliDiskSource aliDiskSource) {
        this.kind = 1;
        this.consumer = consumer;
        this.source = aliDiskSource;
    }
}
