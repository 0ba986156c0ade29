/*
 * Passes a MediaFile to Consumer.onSuccess as a Runnable, so the delivery can be posted to run
 * later. The kind only records which caller created it, and both branches make the same call.
 */
package com.netease.briritec.source;

import com.netease.libclouddisk.Consumer;

public final class MediaFileDeliverRunnable implements Runnable {

    // Origin of the delivery; every kind passes the file to the consumer.
    public final int kind;
    public final Consumer consumer;
    public final MediaFile file;

    public MediaFileDeliverRunnable(Consumer consumer, MediaFile mediaFile, int kind) {
        this.kind = kind;
        this.consumer = consumer;
        this.file = mediaFile;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.consumer.onSuccess(this.file);
                break;
            default:
                this.consumer.onSuccess(this.file);
                break;
        }
    }
}
