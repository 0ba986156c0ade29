/*
 * Requests the next page of a folder listing from either a 189 disk source or a WoPan source,
 * carrying over the items collected so far. run() advances the page by one and passes list size
 * plus baseIndex as a running count. The parent id, page size and timestamp pass through
 * unchanged.
 */
package com.netease.briritec.source;

import com.netease.libclouddisk.ProgressiveConsumer;

import java.util.ArrayList;

public final class MediaListQueryRunnable implements Runnable {

    // 0: next page of a 189 disk folder, 1: next page of a WoPan folder
    public final int kind;
    /**
     * The page just fetched; run() requests page + 1.
     */
    public final int page;

    public final int baseIndex;
    public final ArrayList items;
    public final Source source;
    public final String parentId;
    /**
     * The parent path String for kind 0, a WoPanMediaFile for kind 1.
     */
    public final Object target;
    public final ProgressiveConsumer consumer;
    public final int pageSize;
    public final long timestamp;

    /**
     * Fixes kind 0 and stores the path string as target.
     */
    public MediaListQueryRunnable(int page, int baseIndex, ArrayList list, M189DiskSource m189DiskSource, String parentId, String target, ProgressiveConsumer progressiveConsumer, int pageSize, long timestamp) {
        this.kind = 0;
        this.page = page;
        this.baseIndex = baseIndex;
        this.items = list;
        this.source = m189DiskSource;
        this.parentId = parentId;
        this.target = target;
        this.consumer = progressiveConsumer;
        this.pageSize = pageSize;
        this.timestamp = timestamp;
    }

    /**
     * Fixes kind 1 and stores the WoPan file as target.
     */
    public MediaListQueryRunnable(WoPanSource woPanSource, WoPanMediaFile woPanMediaFile, String parentId, int page, int baseIndex, ArrayList list, int pageSize, ProgressiveConsumer progressiveConsumer, long timestamp) {
        this.kind = 1;
        this.source = woPanSource;
        this.target = woPanMediaFile;
        this.parentId = parentId;
        this.page = page;
        this.baseIndex = baseIndex;
        this.items = list;
        this.pageSize = pageSize;
        this.consumer = progressiveConsumer;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        ArrayList list = this.items;
        int baseIndex = this.baseIndex;
        int page = this.page;
        Object target = this.target;
        Source source = this.source;
        switch (kind) {
            case 0: {
                M189DiskSource m189DiskSource = (M189DiskSource) source;
                String parentPath = (String) target;
                // Example: page 2, 50 items listed and baseIndex 100 yields a request for page 3
                // with count 150.
                int count = list.size() + baseIndex;
                m189DiskSource.doQueryMediaFilesByParentId(this.parentId, parentPath, this.consumer, this.pageSize, page + 1, count, this.timestamp);
                return;
            }
            default: {
                WoPanSource woPanSource = (WoPanSource) source;
                WoPanMediaFile woPanMediaFile = (WoPanMediaFile) target;
                int count = list.size() + baseIndex;
                // WoPan takes page and count before pageSize, while the 189 call puts pageSize
                // before them.
                woPanSource.doQueryMediaFilesUnder(woPanMediaFile, this.parentId, page + 1, count, this.pageSize, this.consumer, this.timestamp);
                return;
            }
        }
    }
}
