package com.netease.briritec.source;

import com.netease.libclouddisk.ProgressiveConsumer;

/**
 * Calls onProgress with no arguments on the listing consumer. Every type value does exactly this.
 */
public final class M139CompletionTask implements Runnable {
    public final int type;
    public final ProgressiveConsumer consumer;

    public M139CompletionTask(ProgressiveConsumer m139DiskSource$queryMediaFilesUnder$consumer2$1, int i) {
        this.type = i;
        this.consumer = m139DiskSource$queryMediaFilesUnder$consumer2$1;
    }

    @Override
    public final void run() {
        int i = this.type;
        ProgressiveConsumer m139DiskSource$queryMediaFilesUnder$consumer2$1 = this.consumer;
        switch (i) {
            case 0:
                m139DiskSource$queryMediaFilesUnder$consumer2$1.onProgress();
                return;
            default:
                m139DiskSource$queryMediaFilesUnder$consumer2$1.onProgress();
                return;
        }
    }
}
