/*
 * Retries DownloadSource.bindScrapeInfoForEmby on the same file list and callback with the retry
 * count lowered by one. Mode 0 and every other mode make the identical call, so mode has no effect
 * on behavior.
 */
package com.netease.briritec.source;

import com.netease.libclouddisk.Consumer;

import java.util.List;

public final class DownloadSourceAltRetryTask implements Runnable {
    public final int mode;
    public final DownloadSource source;
    public final List files;
    public final Consumer callback;
    public final int retryCount;

    public DownloadSourceAltRetryTask(DownloadSource source, List files, Consumer callback, int retryCount, int mode) {
        this.mode = mode;
        this.source = source;
        this.files = files;
        this.callback = callback;
        this.retryCount = retryCount;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0: {
                // A task built with retryCount 1 passes 0 to bindScrapeInfoForEmby, and one built
                // with 3 passes 2.
                this.source.bindScrapeInfoForEmby(this.files, this.callback, this.retryCount - 1);
                break;
            }
            default: {
                this.source.bindScrapeInfoForEmby(this.files, this.callback, this.retryCount - 1);
                break;
            }
        }
    }
}
