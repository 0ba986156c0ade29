/*
 * Delivers a ready list of items to a ProgressiveConsumer. For kinds 0 and 1 it sends the list
 * only when it is non-empty and then calls onProgress. For any other kind it calls onSuccess
 * unconditionally and never calls onProgress.
 */
package com.netease.briritec.source;

import com.netease.libclouddisk.ProgressiveConsumer;

import java.util.List;

public final class ListDeliveryRunnable implements Runnable {
    public final int kind;
    public final ProgressiveConsumer consumer;
    public final List items;

    /**
     * This constructor fixes kind at 2, which selects the default branch.
     */
    public ListDeliveryRunnable(ProgressiveConsumer progressiveConsumer, List list) {
        this.kind = 2;
        this.consumer = progressiveConsumer;
        this.items = list;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DownloadSource.Companion companion = DownloadSource.Companion;
                // An empty list is not passed to onSuccess, but onProgress still runs, so the
                // consumer sees the step end without a success call.
                if (!this.items.isEmpty()) {
                    this.consumer.onSuccess(this.items);
                }
                this.consumer.onProgress();
                return;
            case 1:
                ExternalStorageSource.Companion companion2 = ExternalStorageSource.Companion;
                if (!this.items.isEmpty()) {
                    this.consumer.onSuccess(this.items);
                }
                this.consumer.onProgress();
                return;
            // The list is sent even when it is empty, and onProgress is not called on this path.
            default:
                SmbSource.Companion companion3 = SmbSource.Companion;
                this.consumer.onSuccess(this.items);
                return;
        }
    }

    public ListDeliveryRunnable(List list, ProgressiveConsumer progressiveConsumer, int kind) {
        this.kind = kind;
        this.items = list;
        this.consumer = progressiveConsumer;
    }
}
