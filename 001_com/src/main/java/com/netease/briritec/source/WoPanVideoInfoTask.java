/*
 * Finishes a WoPan lookup of a video by URI once the status and the file list are in. A non-zero
 * type is treated as an error code and forwarded with message. A zero type requires exactly one
 * file, which becomes a WoPanMediaFile built with parentId and fileName and is handed to
 * onSuccess.
 */
package com.netease.briritec.source;

import android.net.Uri;

import com.netease.briritec.log.Ln;
import com.netease.libclouddisk.Consumer;
import com.netease.libclouddisk.ConsumerHelper;
import com.netease.libclouddisk.request.wopan.WoPanFileInfo;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class WoPanVideoInfoTask implements Runnable {
    public final int type;
    public final String fileName;
    public final Consumer consumer;
    public final String message;
    public final String parentId;
    public final WoPanSource source;
    public final List files;
    public final Uri uri;

    public WoPanVideoInfoTask(int type, Uri uri, String message, Consumer consumer, List files, WoPanSource source, String parentId, String fileName) {
        this.type = type;
        this.uri = uri;
        this.message = message;
        this.consumer = consumer;
        this.files = files;
        this.source = source;
        this.parentId = parentId;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        int i = this.type;
        Consumer consumer = this.consumer;
        Uri uri = this.uri;
        if (i != 0) {
            Ln.logInfo("WoPanSource", "queryVideoInfoByUri " + uri + " failed. " + this.message + "(" + i + ")");
            // The consumer receives type itself as the error code; for example, 5 arrives as
            // onError(5, message).
            consumer.onError(i, this.message);
            return;
        }
        List<WoPanFileInfo> list = this.files;
        if (list.size() != 1) {
            // An empty list gives 403, and two or more files give -1 through ConsumerHelper with
            // the count; for example, 3 files yield "invalid files found: 3".
            if (list.isEmpty()) {
                consumer.onError(403, "no files found for " + uri);
                return;
            }
            Ln.logInfo("WoPanSource", "queryVideoInfoByUri " + uri + " failed.");
            ConsumerHelper.reportError(consumer, -1, "invalid files found: " + list.size());
            return;
        }
        // The size check above leaves exactly one entry here, so CollectionsKt.first takes it.
        WoPanFileInfo woPanFileInfo = (WoPanFileInfo) CollectionsKt.first(list);
        WoPanSource woPanSource = this.source;
        String str = this.parentId;
        WoPanMediaFile mediaFile = WoPanMediaFile.Companion.fromFileInfo(woPanSource, woPanFileInfo, str, null, this.fileName);
        Ln.logError("WoPanSource", "queryVideoInfoByUri " + uri + " success: " + mediaFile);
        consumer.onSuccess(mediaFile);
    }
}
