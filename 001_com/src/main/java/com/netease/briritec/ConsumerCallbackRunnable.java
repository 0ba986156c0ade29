/*
 * Delivers an already-built list to a Consumer's onSuccess when run, so a result can be wrapped as
 * a Runnable and handed over later. Every kind passes the same list unchanged. Kinds differ only
 * in whether a missing consumer is tolerated.
 */
package com.netease.briritec;

import com.netease.briritec.source.M115DiskSource;
import com.netease.libclouddisk.Consumer;

import java.util.ArrayList;

// Hands a list result to a consumer; kind tells which call site posted it.
public final class ConsumerCallbackRunnable implements Runnable {
    /**
     * May be null only for kinds 0 to 4, which check it before the call.
     */
    public final Consumer consumer;
    /**
     * Any int is accepted; values outside 0 to 5 take the default branch, which behaves exactly
     * like kind 5.
     */
    public final int kind;
    /**
     * Stored by reference and passed on as is, so the receiver gets the same list object the
     * poster built.
     */
    public final ArrayList items;

    public ConsumerCallbackRunnable(Consumer consumer, ArrayList items, int kind) {
        this.kind = kind;
        this.consumer = consumer;
        this.items = items;
    }

    /**
     * Kinds 0 to 4 return quietly when consumer is null. Kind 5 and every unlisted kind call
     * onSuccess without a check, so whoever posts them must supply a non-null consumer.
     */
    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        ArrayList items = this.items;
        Consumer consumer = this.consumer;
        switch (kind) {
            case 0: {
                MediaFileManager mediaFileManager = MediaFileManager.INSTANCE;
                if (consumer != null) {
                    consumer.onSuccess(items);
                    return;
                }
                return;
            }
            case 1: {
                MediaFileManager mediaFileManager = MediaFileManager.INSTANCE;
                if (consumer != null) {
                    consumer.onSuccess(items);
                    return;
                }
                return;
            }
            case 2: {
                MediaFileManager mediaFileManager = MediaFileManager.INSTANCE;
                if (consumer != null) {
                    consumer.onSuccess(items);
                    return;
                }
                return;
            }
            case 3: {
                if (consumer != null) {
                    consumer.onSuccess(items);
                    return;
                }
                return;
            }
            case 4: {
                if (consumer != null) {
                    consumer.onSuccess(items);
                    return;
                }
                return;
            }
            case 5: {
                M115DiskSource.Companion companion = M115DiskSource.Companion;
                consumer.onSuccess(items);
                return;
            }
            default: {
                consumer.onSuccess(items);
                return;
            }
        }
    }
}
