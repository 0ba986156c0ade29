package com.netease.briritec.source;

import com.netease.libclouddisk.Consumer;

import com.netease.briritec.base.TaskExecutor;
import com.netease.briritec.log.Ln;

/**
 * Retries a Baidu path lookup. On success it always posts a media query of type 2.
 */
public final class BaiduQueryRetryTask implements Runnable {
    public final Consumer<MediaFile> callback;
    public final String fileName;
    public final String fileUri;
    public final int index;
    public final BaiduDiskSource source;

    public BaiduQueryRetryTask(BaiduDiskSource source, String fileUri, String fileName, Consumer<MediaFile> callback, int index) {
        this.source = source;
        this.fileUri = fileUri;
        this.fileName = fileName;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public final void run() {
        BaiduDiskSource baiduDiskSource = this.source;
        String str = this.fileUri;
        String strQueryFileIdByPath = baiduDiskSource.queryFileIdByPath(str);
        Consumer<MediaFile> consumer = this.callback;
        // An id of length zero is treated like null.
        if (strQueryFileIdByPath != null && strQueryFileIdByPath.length() > 0) {
            TaskExecutor.INSTANCE.post(new BaiduMediaQueryTask(baiduDiskSource, str, strQueryFileIdByPath, consumer, 2));
            return;
        }
        // On a miss, fileName is logged, then passed with index to a ConsumerNotifyRunnable posted
        // on TaskExecutor.
        Ln ln = Ln.INSTANCE;
        String str2 = this.fileName;
        ln.logError("BaiduDiskSource", "doQueryMediaFileByUri error: " + str2);
        TaskExecutor.INSTANCE.post(new ConsumerNotifyRunnable(consumer, this.index, str2, 1));
    }
}
