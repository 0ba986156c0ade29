/*
 * Continues an M115DiskSource listing for the next page after a batch has arrived. Type 0 resumes
 * queryMediaFilesByParentId with item as a String parent id. Any other type resumes
 * doQueryMediaFilesUnder2 with item as a MediaFile, so a mismatched item throws
 * ClassCastException.
 */
package com.netease.briritec.source;

import com.netease.libclouddisk.ProgressiveConsumer;

import java.util.ArrayList;

public final class ProgressiveListTask implements Runnable {
    public final int type;
    public final ArrayList files;
    public final int index;
    public final Object item;
    public final long offset;
    public final int pageSize;
    public final ProgressiveConsumer consumer;
    public final long totalCount;
    public final M115DiskSource source;
    public final int count;

    public ProgressiveListTask(long offset, int index, int count, ArrayList files, M115DiskSource source, Object item, ProgressiveConsumer consumer, int pageSize, long totalCount, int type) {
        this.type = type;
        this.offset = offset;
        this.index = index;
        this.count = count;
        this.files = files;
        this.source = source;
        this.item = item;
        this.consumer = consumer;
        this.pageSize = pageSize;
        this.totalCount = totalCount;
    }

    @Override
    public final void run() {
        int i = this.type;
        Object obj = this.item;
        ArrayList arrayList = this.files;
        int i2 = this.count;
        int i3 = this.index;
        long j = this.offset;
        M115DiskSource m115DiskSource = this.source;
        switch (i) {
            case 0:
                // The fourth argument moves offset forward by index, and the fifth adds the batch
                // size to count. For example, offset 100, index 20, count 40 and 20 files give 120
                // and 60. The third argument is pageSize, and the last is totalCount, unchanged.
                m115DiskSource.queryMediaFilesByParentId((String) obj, this.consumer, this.pageSize, j + i3, i2 + arrayList.size() + 0, this.totalCount);
                break;
            default:
                m115DiskSource.doQueryMediaFilesUnder2((MediaFile) obj, this.consumer, this.pageSize, j + i3, i2 + arrayList.size() + 0, this.totalCount);
                break;
        }
    }
}
