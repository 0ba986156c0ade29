/*
 * Re-issues a media query against one of five source types from stored arguments, with kind
 * choosing the source and method. Unlike the continuation runnables it carries no list of gathered
 * items. Each branch steps either offset or index back by one before the call. pageSize and
 * startTime pass through unchanged.
 */
package com.netease.briritec.source;

import com.netease.libclouddisk.ProgressiveConsumer;

public final class MediaQueryRunnable implements Runnable {

    // Selects which source and query the runnable retries
    public final int kind;
    /**
     * Decremented by one for kinds 1 and 3 only; passed as is in the other branches.
     */
    public final int offset;

    /**
     * Decremented by one for kind 0, kind 2 and the default branch.
     */
    public final int index;
    public final int pageSize;
    public final Source source;
    /**
     * A path or parent id String for kinds 0 and 1, a MediaFile otherwise.
     */
    public final Object target;
    public final ProgressiveConsumer consumer;
    public final long startTime;

    /**
     * Both constructors fill the same fields with the parameters reordered; the caller supplies
     * kind.
     */
    public MediaQueryRunnable(int offset, Source source, Object target, ProgressiveConsumer progressiveConsumer, int index, int pageSize, long startTime, int kind) {
        this.kind = kind;
        this.offset = offset;
        this.source = source;
        this.target = target;
        this.consumer = progressiveConsumer;
        this.index = index;
        this.pageSize = pageSize;
        this.startTime = startTime;
    }

    public MediaQueryRunnable(Source source, Object target, ProgressiveConsumer progressiveConsumer, int offset, int index, int pageSize, long startTime, int kind) {
        this.kind = kind;
        this.source = source;
        this.target = target;
        this.consumer = progressiveConsumer;
        this.offset = offset;
        this.index = index;
        this.pageSize = pageSize;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int offset = this.offset;
        int index = this.index;
        Object target = this.target;
        Source source = this.source;
        switch (kind) {
            case 0: {
                BaiduDiskSource baiduDiskSource = (BaiduDiskSource) source;
                String path = (String) target;
                // Example: offset 3 and index 5 are passed as 3 and 4.
                baiduDiskSource.queryMediaFilesUnder(path, this.consumer, this.offset, index - 1, this.pageSize, this.startTime);
                return;
            }
            case 1: {
                GuangyaDiskSource guangyaDiskSource = (GuangyaDiskSource) source;
                String parentId = (String) target;
                // Here the offset is decremented and index passed unchanged, the reverse of case
                // 0.
                guangyaDiskSource.queryMediaFilesByParentId(parentId, this.consumer, offset - 1, this.index, this.pageSize, this.startTime);
                return;
            }
            case 2: {
                GuangyaDiskSource guangyaDiskSource = (GuangyaDiskSource) source;
                MediaFile mediaFile = (MediaFile) target;
                guangyaDiskSource.queryMediaFilesUnderFolder(mediaFile, this.consumer, this.offset, index - 1, this.pageSize, this.startTime);
                return;
            }
            case 3: {
                M139DiskSource m139DiskSource = (M139DiskSource) source;
                MediaFile mediaFile = (MediaFile) target;
                // For 139 the arguments run index, pageSize, then offset - 1.
                m139DiskSource.doQueryMediaFilesUnder(mediaFile, this.consumer, this.index, this.pageSize, offset - 1, this.startTime);
                return;
            }
            default: {
                // Any kind other than 0 to 3 is treated as a 189 source, so target must be a
                // MediaFile or the cast fails.
                M189DiskSource m189DiskSource = (M189DiskSource) source;
                MediaFile mediaFile = (MediaFile) target;
                m189DiskSource.doQueryMediaFilesUnder(mediaFile, this.consumer, this.offset, index - 1, this.pageSize, this.startTime);
                return;
            }
        }
    }
}
