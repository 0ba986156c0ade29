/*
 * Compares two media files by file name using a Collator, as a Kotlin two-argument function
 * returning an Integer for sort helpers. Mode 0 casts both arguments to DownloadMediaFile and
 * reads fileName. Any other mode casts to ExternalStorageMediaFile and calls getFileName.
 */
package com.netease.briritec.source;

import java.text.Collator;

import kotlin.jvm.functions.Function2;

public final class MediaFileNameComparator implements Function2 {
    public final int mode;
    /**
     * May be null, in which case every pair compares as 0 (equal), so a stable sort keeps the
     * incoming order.
     */
    public final Collator collator;

    public MediaFileNameComparator(Collator collator, int mode) {
        this.mode = mode;
        this.collator = collator;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0: {
                // Arguments of the wrong type for the mode fail at these casts with
                // ClassCastException.
                DownloadMediaFile downloadMediaFile = (DownloadMediaFile) obj;
                DownloadMediaFile downloadMediaFile2 = (DownloadMediaFile) obj2;
                DownloadSource.Companion companion = DownloadSource.Companion;
                Collator collator = this.collator;
                // The sign follows Collator.compare: negative when the first name sorts before the
                // second, positive when after.
                return Integer.valueOf(collator != null ? collator.compare(downloadMediaFile.fileName, downloadMediaFile2.fileName) : 0);
            }
            default: {
                ExternalStorageMediaFile externalStorageMediaFile = (ExternalStorageMediaFile) obj;
                ExternalStorageMediaFile externalStorageMediaFile2 = (ExternalStorageMediaFile) obj2;
                ExternalStorageSource.Companion companion2 = ExternalStorageSource.Companion;
                Collator collator2 = this.collator;
                return Integer.valueOf(collator2 != null ? collator2.compare(externalStorageMediaFile.getFileName(), externalStorageMediaFile2.getFileName()) : 0);
            }
        }
    }
}
