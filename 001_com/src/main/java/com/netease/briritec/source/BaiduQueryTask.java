/*
 * First step of a Baidu query by path: it resolves fileUri to a file id with
 * BaiduDiskSource.queryFileIdByPath and posts the next Runnable on TaskExecutor. A found id goes
 * to BaiduMediaQueryTask, which calls doQueryMediaFileByUri. A null or empty id goes to
 * BaiduFileNotFoundTask, which reports 403 to the same consumer. Type 0 and any other type differ
 * only in the log line and in the type codes they pass on.
 */
package com.netease.briritec.source;

import com.netease.libclouddisk.Consumer;

import com.netease.briritec.base.TaskExecutor;
import com.netease.briritec.log.Ln;

public final class BaiduQueryTask implements Runnable {
    public final int type;
    public final Consumer<MediaFile> callback;
    public final String fileUri;
    public final BaiduDiskSource source;

    public BaiduQueryTask(BaiduDiskSource source, String fileUri, Consumer<MediaFile> callback, int type) {
        this.type = type;
        this.source = source;
        this.fileUri = fileUri;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                BaiduDiskSource baiduDiskSource = this.source;
                String str = this.fileUri;
                String strQueryFileIdByPath = baiduDiskSource.queryFileIdByPath(str);
                Consumer<MediaFile> consumer = this.callback;
                // Type 0 logs the failure and passes 1, so the consumer gets "File Not Found".
                if (strQueryFileIdByPath == null || strQueryFileIdByPath.length() <= 0) {
                    Ln.logInfo("BaiduDiskSource", "doQueryMediaFileByUri failed: ");
                    TaskExecutor.INSTANCE.post(new BaiduFileNotFoundTask(consumer, 1));
                    return;
                }
                TaskExecutor.INSTANCE.post(new BaiduMediaQueryTask(baiduDiskSource, str, strQueryFileIdByPath, consumer, 0));
                return;
            default:
                BaiduDiskSource baiduDiskSource2 = this.source;
                String str2 = this.fileUri;
                String strQueryFileIdByPath2 = baiduDiskSource2.queryFileIdByPath(str2);
                Consumer<MediaFile> consumer2 = this.callback;
                if (strQueryFileIdByPath2 == null || strQueryFileIdByPath2.length() <= 0) {
                    // This branch passes 4, which BaiduFileNotFoundTask maps to its default
                    // "NotFound" message, and writes no log line.
                    TaskExecutor.INSTANCE.post(new BaiduFileNotFoundTask(consumer2, 4));
                    return;
                }
                TaskExecutor.INSTANCE.post(new BaiduMediaQueryTask(baiduDiskSource2, str2, strQueryFileIdByPath2, consumer2, 1));
                return;
        }
    }
}
