/*
 * Carries a resolved Baidu file id back into BaiduDiskSource.doQueryMediaFileByUri as a Runnable,
 * so the media query runs wherever TaskExecutor schedules it rather than on the thread that looked
 * up the id. BaiduQueryTask posts it with type 0 or 1 and BaiduQueryRetryTask posts it with type
 * 2. The type only selects a switch branch, and every branch makes the same call.
 */
package com.netease.briritec.source;

import com.netease.libclouddisk.Consumer;

public final class BaiduMediaQueryTask implements Runnable {
    public final int type;
    public final String filePath;
    public final String fileId;
    public final Consumer<MediaFile> callback;
    public final BaiduDiskSource source;

    public BaiduMediaQueryTask(BaiduDiskSource source, String filePath, String fileId, Consumer<MediaFile> callback, int type) {
        this.type = type;
        this.source = source;
        this.filePath = filePath;
        this.fileId = fileId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int type = this.type;
        Consumer consumer = this.callback;
        String fileId = this.fileId;
        String filePath = this.filePath;
        BaiduDiskSource source = this.source;
        switch (type) {
            case 0:
                // Arguments go in filePath-then-fileId order. BaiduQueryTask and BaiduQueryRetryTask
                // put the file path in filePath and the looked-up id in fileId.
                source.doQueryMediaFileByUri(filePath, fileId, consumer);
                break;
            case 1:
                source.doQueryMediaFileByUri(filePath, fileId, consumer);
                break;
            default:
                source.doQueryMediaFileByUri(filePath, fileId, consumer);
                break;
        }
    }
}
