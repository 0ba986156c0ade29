/*
 * Re-runs an AliDiskSource listing of the media files under a parent folder with one fewer retry
 * left. It carries over the paging marker, the count fetched so far and the query id, so the
 * retried call continues the same listing.
 */
package com.netease.briritec.source;

import android.os.Parcelable;

import com.netease.libclouddisk.ProgressiveConsumer;

public final class AliDiskMediaQueryTask implements Runnable {
    public final AliDiskSource source;
    public final MediaFile parent;
    public final ProgressiveConsumer consumer;
    public final int retryCount;
    public final String marker;
    public final int fetchedCount;
    public final long queryId;

    public AliDiskMediaQueryTask(AliDiskSource source, MediaFile parent, ProgressiveConsumer consumer, int retryCount, String marker, int fetchedCount, long queryId) {
        this.source = source;
        this.parent = parent;
        this.consumer = consumer;
        this.retryCount = retryCount;
        this.marker = marker;
        this.fetchedCount = fetchedCount;
        this.queryId = queryId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The decrement happens here, so the task is built with the count held before the retry: a
        // task with retryCount 3 makes the call with 2.
        int remaining = this.retryCount - 1;
        Parcelable.Creator<AliDiskSource> creator = AliDiskSource.CREATOR;
        this.source.queryMediaFilesUnder(this.parent, this.consumer, remaining, this.marker, this.fetchedCount, this.queryId);
    }
}
