/*
 * Logs the completion of a source sync and then starts the next step. It maps each synced source
 * to its type, measures the time since startTime, and writes one log line through Ln.error under
 * the "SourceManager" tag. It then posts a SourceCredentialsRunnable with the consumer through
 * TaskExecutor.
 */
package com.netease.briritec.source;

import com.netease.briritec.SourceCredentialsRunnable;
import com.netease.briritec.base.TaskExecutor;
import com.netease.briritec.log.Ln;
import com.netease.libclouddisk.Consumer;

import java.util.ArrayList;
import java.util.HashSet;

import kotlin.collections.CollectionsKt;

public final class SyncSuccessLogTask implements Runnable {
    public final long syncId;
    public final HashSet sources;
    public final long startTime;
    public final Consumer consumer;

    public SyncSuccessLogTask(long syncId, HashSet sources, long startTime, Consumer consumer) {
        this.syncId = syncId;
        this.sources = sources;
        this.startTime = startTime;
        this.consumer = consumer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Ln ln = Ln.INSTANCE;
        Iterable iterable = this.sources;
        // A HashSet is a Collection, so the list is presized to the set's size; 10 would be used
        // only for an iterable with no known size.
        ArrayList arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (Source source : (Iterable<Source>) iterable) {
            arrayList.add(source.type());
        }
        long used = System.currentTimeMillis() - this.startTime;
        // With syncId 7 and a run ending 250 ms after startTime, the line reads "sync(7) success:
        // " followed by the type list's toString, then ", used 250ms".
        String message = new StringBuilder("sync(").append(this.syncId)
                .append(") success: ").append(arrayList).append(", used ").append(used).append("ms").toString();
        ln.getClass();
        Ln.error("SourceManager", message);
        TaskExecutor taskExecutor = TaskExecutor.INSTANCE;
        SourceCredentialsRunnable next = new SourceCredentialsRunnable(this.consumer, 22);
        taskExecutor.getClass();
        TaskExecutor.INSTANCE.post(next);
    }
}
