/*
 * Delivers a batch of files to a ProgressiveConsumer as a Runnable. Every kind calls onSuccess
 * with the list. Kinds 0, 9 and 10 also call onProgress afterwards, and kind 5 always calls
 * onProgress but calls onSuccess only when the list is not empty. The (list, consumer) constructor
 * fixes the kind at 5, while the three-argument constructor takes it from the caller.
 */
package com.netease.briritec.source;

import com.netease.libclouddisk.ProgressiveConsumer;

import java.util.ArrayList;

public final class ProgressiveQueryRunnable implements Runnable {

    // Source query that produced the files; some kinds also signal the consumer afterwards.
    public final int kind;
    public final ProgressiveConsumer consumer;
    public final ArrayList files;

    public ProgressiveQueryRunnable(ProgressiveConsumer progressiveConsumer, ArrayList arrayList, int kind) {
        this.kind = kind;
        this.consumer = progressiveConsumer;
        this.files = arrayList;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        ArrayList arrayList = this.files;
        ProgressiveConsumer progressiveConsumer = this.consumer;
        switch (kind) {
            case 0:
                // onSuccess runs before onProgress, so the consumer already holds the batch when
                // it is told about progress.
                progressiveConsumer.onSuccess(arrayList);
                progressiveConsumer.onProgress();
                break;
            case 1:
                progressiveConsumer.onSuccess(arrayList);
                break;
            case 2:
                progressiveConsumer.onSuccess(arrayList);
                break;
            case 3:
                progressiveConsumer.onSuccess(arrayList);
                break;
            case 4:
                progressiveConsumer.onSuccess(arrayList);
                break;
            case 5:
                // An empty list skips onSuccess, so the consumer gets onProgress alone; for
                // example, a query that found nothing still advances progress without delivering
                // an empty batch.
                if (!arrayList.isEmpty()) {
                    progressiveConsumer.onSuccess(arrayList);
                }
                progressiveConsumer.onProgress();
                break;
            case 6:
                progressiveConsumer.onSuccess(arrayList);
                break;
            case 7:
                progressiveConsumer.onSuccess(arrayList);
                break;
            case 8:
                progressiveConsumer.onSuccess(arrayList);
                break;
            case 9:
                progressiveConsumer.onSuccess(arrayList);
                progressiveConsumer.onProgress();
                break;
            case 10:
                progressiveConsumer.onSuccess(arrayList);
                progressiveConsumer.onProgress();
                break;
            case 11:
                progressiveConsumer.onSuccess(arrayList);
                break;
            case 12:
                progressiveConsumer.onSuccess(arrayList);
                break;
            case 13:
                progressiveConsumer.onSuccess(arrayList);
                break;
            // Kinds above 13, and negative ones, land here and only get onSuccess.
            default:
                progressiveConsumer.onSuccess(arrayList);
                break;
        }
    }

    /**
     * Fixing the kind at 5 gives every caller of this constructor the empty-list check and the
     * trailing onProgress.
     */
    public ProgressiveQueryRunnable(ArrayList arrayList, ProgressiveConsumer progressiveConsumer) {
        this.kind = 5;
        this.files = arrayList;
        this.consumer = progressiveConsumer;
    }
}
