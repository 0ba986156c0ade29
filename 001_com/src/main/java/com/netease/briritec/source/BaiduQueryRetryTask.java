/*
 * Retries a Baidu media lookup by resolving fileUri to a file id through
 * BaiduDiskSource.queryFileIdByPath, then hands the next step to TaskExecutor. A non-empty id
 * schedules BaiduMediaQueryTask with type 2. A null or empty id falls back to the error code and
 * message this task was built with.
 */
package com.netease.briritec.source;

import com.netease.libclouddisk.Consumer;

import com.netease.briritec.base.TaskExecutor;
import com.netease.briritec.log.Ln;

public final class BaiduQueryRetryTask implements Runnable {
    public final Consumer<MediaFile> callback;
    public final String message;
    public final String fileUri;
    public final int code;
    public final BaiduDiskSource source;

    public BaiduQueryRetryTask(BaiduDiskSource source, String fileUri, String message, Consumer<MediaFile> callback, int code) {
        this.source = source;
        this.fileUri = fileUri;
        this.message = message;
        this.callback = callback;
        this.code = code;
    }

    @Override
    public final void run() {
        BaiduDiskSource source = this.source;
        String fileUri = this.fileUri;
        // The id lookup runs on whatever thread executes this task; only the follow-up work is
        // posted.
        String fileId = source.queryFileIdByPath(fileUri);
        Consumer<MediaFile> consumer = this.callback;
        if (fileId != null && fileId.length() > 0) {
            TaskExecutor.INSTANCE.post(new BaiduMediaQueryTask(source, fileUri, fileId, consumer, 2));
            return;
        }
        // On a miss, message is logged, then passed with code to a ConsumerNotifyRunnable posted
        // on TaskExecutor.
        Ln ln = Ln.INSTANCE;
        String message = this.message;
        ln.logError("BaiduDiskSource", "doQueryMediaFileByUri error: " + message);
        TaskExecutor.INSTANCE.post(new ConsumerNotifyRunnable(consumer, this.code, message, 1));
    }
}
