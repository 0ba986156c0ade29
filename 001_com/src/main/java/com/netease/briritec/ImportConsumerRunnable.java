package com.netease.briritec;

import java.util.ArrayList;

// Hands a list result to the add-and-import consumer; kind tells which call site posted it.
public final class ImportConsumerRunnable implements Runnable {
    public final MediaFileManager$updateMediaFilesOfSource$1$addAndImportConsumer$1 importConsumer;
    public final int kind;
    public final ArrayList items;

    public ImportConsumerRunnable(MediaFileManager$updateMediaFilesOfSource$1$addAndImportConsumer$1 importConsumer, ArrayList items, int kind) {
        this.kind = kind;
        this.importConsumer = importConsumer;
        this.items = items;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        ArrayList items = this.items;
        MediaFileManager$updateMediaFilesOfSource$1$addAndImportConsumer$1 importConsumer = this.importConsumer;
        switch (kind) {
            case 0:
                MediaFileManager mediaFileManager = MediaFileManager.instance;
                importConsumer.onSuccess(items);
                return;
            default:
                int code = MediaFileManager$onlyImport$4.code;
                importConsumer.onSuccess(items);
                return;
        }
    }
}
