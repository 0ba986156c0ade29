/*
 * Requests the next page of a cloud-disk file listing after a page has arrived. It hands the
 * source the paging cursor from that page's response and the running total of files fetched. Mode
 * 0 uses AliDiskSource with the response's next marker. Mode 1 lists an M123DiskSource by a parent
 * id string, and other modes list an M123DiskSource under a MediaFile; both M123 modes use the
 * response's last file id. The retry count and query id pass through unchanged, so the pages of
 * one listing share one id.
 */
package com.netease.briritec.source;

import android.os.Parcelable;

import com.netease.libclouddisk.BaseResponse;
import com.netease.libclouddisk.ProgressiveConsumer;
import com.netease.libclouddisk.request.ali.AliPanFileListResponse;
import com.netease.libclouddisk.request.m123.M123PanListFileResponse;

import java.util.ArrayList;

public final class MediaFilesQueryTask implements Runnable {
    public final int mode;
    public final Source source;
    /**
     * Untyped because its type depends on mode: a MediaFile for mode 0 and the default, and a
     * String id for mode 1. A mismatch throws ClassCastException in run.
     */
    public final Object parent;
    public final ProgressiveConsumer consumer;
    public final int retryCount;
    public final BaseResponse response;
    public final int fetchedCount;
    /**
     * The items from the page just received; only its size is used here, to advance the fetched
     * count.
     */
    public final ArrayList files;
    public final long queryId;

    public MediaFilesQueryTask(Source source, Object parent, ProgressiveConsumer consumer, int retryCount, BaseResponse response, int fetchedCount, ArrayList files, long queryId, int mode) {
        this.mode = mode;
        this.source = source;
        this.parent = parent;
        this.consumer = consumer;
        this.retryCount = retryCount;
        this.response = response;
        this.fetchedCount = fetchedCount;
        this.files = files;
        this.queryId = queryId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        ArrayList files = this.files;
        int fetchedCount = this.fetchedCount;
        BaseResponse response = this.response;
        Object parent = this.parent;
        Source source = this.source;
        switch (mode) {
            case 0: {
                AliDiskSource aliDiskSource = (AliDiskSource) source;
                MediaFile mediaFile = (MediaFile) parent;
                AliPanFileListResponse aliPanFileListResponse = (AliPanFileListResponse) response;
                String str = aliPanFileListResponse.getNextMarker();
                // A first page of 100 files after 0 fetched passes 100, and a following page of 50
                // passes 150, so the source always gets the total so far.
                int size = files.size() + fetchedCount;
                Parcelable.Creator<AliDiskSource> creator = AliDiskSource.CREATOR;
                aliDiskSource.queryMediaFilesUnder(mediaFile, this.consumer, this.retryCount, str, size, queryId);
                return;
            }
            // Mode 1: M123DiskSource listing by a parent id string.
            case 1: {
                M123DiskSource m123DiskSource = (M123DiskSource) source;
                String parentId = (String) parent;
                M123PanListFileResponse m123PanListFileResponse = (M123PanListFileResponse) response;
                long nextSearchAfter = m123PanListFileResponse.getLastFileId();
                int size2 = files.size() + fetchedCount;
                m123DiskSource.doQueryMediaFilesByParentId(parentId, this.consumer, this.retryCount, nextSearchAfter, size2, queryId);
                return;
            }
            default: {
                M123DiskSource m123DiskSource2 = (M123DiskSource) source;
                MediaFile mediaFile2 = (MediaFile) parent;
                M123PanListFileResponse m123PanListFileResponse2 = (M123PanListFileResponse) response;
                long nextSearchAfter2 = m123PanListFileResponse2.getLastFileId();
                int size3 = files.size() + fetchedCount;
                m123DiskSource2.doQueryMediaFilesUnder(mediaFile2, this.consumer, this.retryCount, nextSearchAfter2, size3, queryId);
                return;
            }
        }
    }
}
