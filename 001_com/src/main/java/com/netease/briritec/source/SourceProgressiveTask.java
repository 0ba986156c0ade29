/*
 * Re-enters a paged media listing on an M115DiskSource or M123DiskSource when run, chosen by type.
 * Types 0 and 1 cast source to M115DiskSource, and all others cast it to M123DiskSource. Types 0
 * and 2 treat item as a String parent id, while type 1 and types above 2 treat it as a MediaFile,
 * so a mismatched source or item throws ClassCastException.
 */
package com.netease.briritec.source;

import com.netease.libclouddisk.ProgressiveConsumer;

public final class SourceProgressiveTask implements Runnable {
    public final int type;
    public final ProgressiveConsumer consumer;
    public final int index;
    public final Object item;
    public final long offset;
    public final int pageSize;
    public final Source source;
    public final long total;

    public SourceProgressiveTask(Source source, Object item, ProgressiveConsumer consumer, int index, long offset, int pageSize, long total, int type) {
        this.type = type;
        this.source = source;
        this.item = item;
        this.consumer = consumer;
        this.index = index;
        this.offset = offset;
        this.pageSize = pageSize;
        this.total = total;
    }

    @Override
    public final void run() {
        int i = this.type;
        int i2 = this.index;
        Object obj = this.item;
        Source source = this.source;
        switch (i) {
            case 0:
                M115DiskSource m115DiskSource = (M115DiskSource) source;
                // Each branch passes index minus one as the third argument, so a task built with
                // index 3 calls with 2; offset, pageSize and total pass through unchanged.
                m115DiskSource.queryMediaFilesByParentId((String) obj, this.consumer, i2 - 1, this.offset, this.pageSize, this.total);
                break;
            case 1:
                M115DiskSource m115DiskSource2 = (M115DiskSource) source;
                m115DiskSource2.doQueryMediaFilesUnder2((MediaFile) obj, this.consumer, i2 - 1, this.offset, this.pageSize, this.total);
                break;
            case 2:
                M123DiskSource m123DiskSource = (M123DiskSource) source;
                m123DiskSource.doQueryMediaFilesByParentId((String) obj, this.consumer, i2 - 1, this.offset, this.pageSize, this.total);
                break;
            default:
                M123DiskSource m123DiskSource2 = (M123DiskSource) source;
                m123DiskSource2.doQueryMediaFilesUnder((MediaFile) obj, this.consumer, i2 - 1, this.offset, this.pageSize, this.total);
                break;
        }
    }
}
