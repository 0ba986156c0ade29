/*
 * Finishes one progressive query on a ProgressiveConsumer, with kind selecting an optional final
 * callback. Some kinds report an error or an empty success first. Every listed case and the
 * default then call onProgress once and return. Error texts come from string resources through
 * ContextUtils.getString2, except in kinds 15 and 19, which use literal messages.
 */
package com.netease.briritec.source;

import android.os.Parcelable;

import com.netease.briritec.utils.ContextUtils;
import com.netease.libclouddisk.ConsumerHelper;
import com.netease.libclouddisk.ProgressiveConsumer;

import kotlin.collections.EmptyList;

public final class ProgressiveCompletionRunnable implements Runnable {
    public final int kind;
    public final ProgressiveConsumer consumer;

    public ProgressiveCompletionRunnable(ProgressiveConsumer progressiveConsumer, int kind) {
        this.kind = kind;
        this.consumer = progressiveConsumer;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        ProgressiveConsumer progressiveConsumer = this.consumer;
        switch (kind) {
            case 0:
                // ConsumerHelper.reportError is called with only the consumer, so no code or
                // message is chosen here.
                Parcelable.Creator<AliDiskSource> creator = AliDiskSource.CREATOR;
                ConsumerHelper.reportError(progressiveConsumer);
                progressiveConsumer.onProgress();
                return;
            case 1:
                progressiveConsumer.onProgress();
                return;
            case 2:
                progressiveConsumer.onProgress();
                return;
            // The consumer gets an explicit empty result (EmptyList) before progress, rather than
            // getting no onSuccess at all.
            case 3:
                DownloadSource.Companion companion5 = DownloadSource.Companion;
                progressiveConsumer.onSuccess(EmptyList.INSTANCE);
                progressiveConsumer.onProgress();
                return;
            // Reports code -1 with a string resource.
            case 4:
                ExternalStorageSource.Companion companion2 = ExternalStorageSource.Companion;
                ContextUtils.INSTANCE.getClass();
                progressiveConsumer.onError(-1, ContextUtils.INSTANCE.getString2(2131886483));
                progressiveConsumer.onProgress();
                return;
            case 5:
                progressiveConsumer.onProgress();
                return;
            case 6:
                progressiveConsumer.onProgress();
                return;
            // Kinds 7, 9 and 10 all report code 403 with the same string resource. Kind 8 uses 401
            // with a different one.
            case 7:
                LocalStorageSource.Companion companion4 = LocalStorageSource.Companion;
                ContextUtils.INSTANCE.getClass();
                progressiveConsumer.onError(403, ContextUtils.INSTANCE.getString2(2131886592));
                progressiveConsumer.onProgress();
                return;
            case 8:
                LocalStorageSource.Companion companion6 = LocalStorageSource.Companion;
                ContextUtils.INSTANCE.getClass();
                progressiveConsumer.onError(401, ContextUtils.INSTANCE.getString2(2131886594));
                progressiveConsumer.onProgress();
                return;
            case 9:
                LocalStorageSource.Companion companion7 = LocalStorageSource.Companion;
                ContextUtils.INSTANCE.getClass();
                progressiveConsumer.onError(403, ContextUtils.INSTANCE.getString2(2131886592));
                progressiveConsumer.onProgress();
                return;
            case 10:
                LocalStorageSource.Companion companion8 = LocalStorageSource.Companion;
                ContextUtils.INSTANCE.getClass();
                progressiveConsumer.onError(403, ContextUtils.INSTANCE.getString2(2131886592));
                progressiveConsumer.onProgress();
                return;
            case 11:
                progressiveConsumer.onProgress();
                return;
            case 12:
                progressiveConsumer.onProgress();
                return;
            case 13:
                progressiveConsumer.onProgress();
                return;
            case 14:
                progressiveConsumer.onProgress();
                return;
            // Reports a fixed literal message with code -1 instead of a string resource.
            case 15:
                progressiveConsumer.onError(-1, "doQueryMediaFilesByParentId volley error");
                progressiveConsumer.onProgress();
                return;
            case 16:
                progressiveConsumer.onProgress();
                return;
            case 17:
                progressiveConsumer.onProgress();
                return;
            case 18:
                SmbSource.Companion companion9 = SmbSource.Companion;
                progressiveConsumer.onProgress();
                return;
            // Routes a -1 error with the literal "unknown mediaFile type" through
            // ConsumerHelper.reportError before finishing.
            case 19:
                Parcelable.Creator<WebDAVSource> creator2 = WebDAVSource.CREATOR;
                ConsumerHelper.reportError(progressiveConsumer, -1, "unknown mediaFile type");
                progressiveConsumer.onProgress();
                return;
            case 20:
                WoPanSource.Companion companion11 = WoPanSource.Companion;
                progressiveConsumer.onProgress();
                return;
            // Any kind outside 0 to 20 only signals progress.
            default:
                progressiveConsumer.onProgress();
                return;
        }
    }
}
