/*
 * Wraps a list and a MediaFileManagerUpdateAddAndImportConsumer so the list can be passed to its
 * onSuccess later from a posted Runnable.
 */
package com.netease.briritec;

import java.util.ArrayList;

// Hands a list result to the add-and-import consumer; kind tells which call site posted it.
public final class ImportConsumerRunnable implements Runnable {
    public final MediaFileManagerUpdateAddAndImportConsumer importConsumer;
    public final int kind;
    public final ArrayList items;

    public ImportConsumerRunnable(MediaFileManagerUpdateAddAndImportConsumer importConsumer, ArrayList items, int kind) {
        this.kind = kind;
        this.importConsumer = importConsumer;
        this.items = items;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        ArrayList items = this.items;
        MediaFileManagerUpdateAddAndImportConsumer importConsumer = this.importConsumer;
        // Both branches make the same call, so kind has no effect on behaviour. No branch checks
        // importConsumer, so it must be non-null for every kind.
        switch (kind) {
            case 0:
                importConsumer.onSuccess(items);
                return;
            default:
                importConsumer.onSuccess(items);
                return;
        }
    }
}
