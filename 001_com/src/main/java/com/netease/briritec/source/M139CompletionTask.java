package com.netease.briritec.source;

/**
 * Calls onProgress with no arguments on the listing consumer. Every type value does exactly this.
 */
public final class M139CompletionTask implements Runnable {
    public final int type;
    public final M139DiskSource$queryMediaFilesUnder$consumer2$1 consumer;

    public M139CompletionTask(M139DiskSource$queryMediaFilesUnder$consumer2$1 m139DiskSource$queryMediaFilesUnder$consumer2$1, int i) {
        this.type = i;
        this.consumer = m139DiskSource$queryMediaFilesUnder$consumer2$1;
    }

    @Override
    public final void run() {
        int i = this.type;
        M139DiskSource$queryMediaFilesUnder$consumer2$1 m139DiskSource$queryMediaFilesUnder$consumer2$1 = this.consumer;
        switch (i) {
            case 0:
                int i2 = M139DiskSource$doQueryMediaFilesUnder$1.DEFAULT_FLAG;
                m139DiskSource$queryMediaFilesUnder$consumer2$1.onProgress();
                return;
            default:
                int i3 = M139DiskSource$doQueryMediaFilesUnder$1.DEFAULT_FLAG;
                m139DiskSource$queryMediaFilesUnder$consumer2$1.onProgress();
                return;
        }
    }
}
