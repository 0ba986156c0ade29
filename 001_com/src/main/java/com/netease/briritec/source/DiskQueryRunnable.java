/*
 * Resumes a paged cloud-disk media query later on a thread or executor. Each instance captures one
 * source, its query target, the results gathered so far and the paging counters. run() picks the
 * source method from kind, casts the stored objects to the types that branch expects, and calls it
 * with an adjusted offset and often a running count. What target and items hold depends on kind,
 * so a kind that does not match the stored objects fails with a ClassCastException when run.
 */
package com.netease.briritec.source;

import com.netease.libclouddisk.ProgressiveConsumer;

import java.util.ArrayList;

public final class DiskQueryRunnable implements Runnable {

    // Selects which source and query the runnable continues
    public final int kind;

    /**
     * Paging position; each branch moves it by its own step (+100, +1, +200 or -1) before passing
     * it on.
     */
    public final int offset;

    public final int index;
    public final int startIndex;
    /**
     * An ArrayList of gathered results for the list-reading kinds, but the parent path String for
     * kind 4 and a WoPanMediaFile for kind 6.
     */
    public final Object items;
    public final Source source;
    /**
     * A path or parent id String, or a folder MediaFile, depending on kind.
     */
    public final Object target;
    public final ProgressiveConsumer consumer;
    /**
     * Passed through unchanged as the last argument of every branch's query.
     */
    public final long limit;

    /**
     * Takes kind from the caller; in the branches that read a list, list.size() plus startIndex or
     * index becomes the count argument.
     */
    public DiskQueryRunnable(int offset, int index, ArrayList list, Source source, Object target, ProgressiveConsumer progressiveConsumer, int startIndex, long limit, int kind) {
        this.kind = kind;
        this.offset = offset;
        this.index = index;
        this.items = list;
        this.source = source;
        this.target = target;
        this.consumer = progressiveConsumer;
        this.startIndex = startIndex;
        this.limit = limit;
    }

    /**
     * Fills the same fields as the first constructor, with the parameters in a different order.
     */
    public DiskQueryRunnable(Source source, Object target, ProgressiveConsumer progressiveConsumer, int offset, int index, int startIndex, ArrayList list, long limit, int kind) {
        this.kind = kind;
        this.source = source;
        this.target = target;
        this.consumer = progressiveConsumer;
        this.offset = offset;
        this.index = index;
        this.startIndex = startIndex;
        this.items = list;
        this.limit = limit;
    }

    /**
     * Fixes kind 4, the 189 parent-id branch, and stores the parent path in items, so no list size
     * goes into this kind's call.
     */
    public DiskQueryRunnable(int offset, int index, int startIndex, long limit, M189DiskSource m189DiskSource, ProgressiveConsumer progressiveConsumer, String parentId, String parentPath) {
        this.kind = 4;
        this.offset = offset;
        this.source = m189DiskSource;
        this.target = parentId;
        this.items = parentPath;
        this.consumer = progressiveConsumer;
        this.index = index;
        this.startIndex = startIndex;
        this.limit = limit;
    }

    /**
     * Fixes kind 6, which reaches the default WoPan branch; the WoPan file goes in items and the
     * parent id in target.
     */
    public DiskQueryRunnable(int offset, int index, int startIndex, long limit, WoPanMediaFile woPanMediaFile, WoPanSource woPanSource, ProgressiveConsumer progressiveConsumer, String parentId) {
        this.kind = 6;
        this.offset = offset;
        this.source = woPanSource;
        this.items = woPanMediaFile;
        this.target = parentId;
        this.index = index;
        this.startIndex = startIndex;
        this.consumer = progressiveConsumer;
        this.limit = limit;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int index = this.index;
        int startIndex = this.startIndex;
        Object target = this.target;
        Object items = this.items;
        Source source = this.source;
        int offset = this.offset;
        switch (kind) {
            case 0: {
                BaiduDiskSource baiduDiskSource = (BaiduDiskSource) source;
                String path = (String) target;
                ArrayList list = (ArrayList) items;
                // Example: 30 gathered items with startIndex 100 gives count 130, and an offset of
                // 0 is passed as 100.
                int count = list.size() + startIndex;
                baiduDiskSource.queryMediaFilesUnder(path, this.consumer, offset + 100, index, count, this.limit);
                return;
            }
            case 1: {
                ArrayList list = (ArrayList) items;
                GuangyaDiskSource guangyaDiskSource = (GuangyaDiskSource) source;
                String parentId = (String) target;
                // Unlike case 0, this adds index rather than startIndex to the list size, and
                // startIndex is passed ahead of the stepped offset.
                int count = list.size() + index;
                guangyaDiskSource.queryMediaFilesByParentId(parentId, this.consumer, startIndex, offset + 1, count, this.limit);
                return;
            }
            case 2: {
                ArrayList list = (ArrayList) items;
                GuangyaDiskSource guangyaDiskSource = (GuangyaDiskSource) source;
                MediaFile mediaFile = (MediaFile) target;
                int count = list.size() + startIndex;
                guangyaDiskSource.queryMediaFilesUnderFolder(mediaFile, this.consumer, offset + 1, index, count, this.limit);
                return;
            }
            case 3: {
                ArrayList list = (ArrayList) items;
                M139DiskSource m139DiskSource = (M139DiskSource) source;
                MediaFile mediaFile = (MediaFile) target;
                int count = list.size() + index;
                // The 139 branch steps the offset by 200 and passes count before startIndex.
                m139DiskSource.doQueryMediaFilesUnder(mediaFile, this.consumer, offset + 200, count, startIndex, this.limit);
                return;
            }
            case 4: {
                M189DiskSource m189DiskSource = (M189DiskSource) source;
                String parentId = (String) target;
                String parentPath = (String) items;
                // No list size is added here; index and startIndex pass through unchanged and the
                // offset steps back by one.
                m189DiskSource.doQueryMediaFilesByParentId(parentId, parentPath, this.consumer, offset - 1, index, startIndex, this.limit);
                return;
            }
            case 5: {
                ArrayList list = (ArrayList) items;
                M189DiskSource m189DiskSource = (M189DiskSource) source;
                MediaFile mediaFile = (MediaFile) target;
                int count = list.size() + startIndex;
                m189DiskSource.doQueryMediaFilesUnder(mediaFile, this.consumer, offset + 1, index, count, this.limit);
                return;
            }
            default: {
                WoPanSource woPanSource = (WoPanSource) source;
                WoPanMediaFile woPanMediaFile = (WoPanMediaFile) items;
                String parentId = (String) target;
                // Any kind outside 0 to 5 lands here, including 6 from the WoPan constructor; the
                // offset steps back by one and goes after index and startIndex.
                woPanSource.doQueryMediaFilesUnder(woPanMediaFile, parentId, index, startIndex, offset - 1, this.consumer, this.limit);
                return;
            }
        }
    }
}
