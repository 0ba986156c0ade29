/*
 * Turns a URL into a play result for a consumer, in one of two modes chosen by constructor
 * argument order. Type 0, built from (url, fallbackUrl, consumer), wraps a non-empty url in a
 * ResolutionInfo for LocalStorageSource and reports an error otherwise. Type 1, built from
 * (consumer, url, fallbackUrl), passes url to onSuccess, or fallbackUrl when url is null.
 */
package com.netease.briritec.source;

import android.os.Parcelable;

import com.netease.briritec.log.Ln;
import com.netease.libclouddisk.Consumer;
import com.netease.libclouddisk.ConsumerHelper;

import kotlin.collections.CollectionsKt;

public final class ResolutionQueryTask implements Runnable {
    public final int type;
    public final String fallbackUrl;
    public final Consumer consumer;
    public final String url;

    public ResolutionQueryTask(String url, String fallbackUrl, Consumer consumer) {
        this.type = 0;
        this.url = url;
        this.fallbackUrl = fallbackUrl;
        this.consumer = consumer;
    }

    public ResolutionQueryTask(Consumer consumer, String url, String fallbackUrl) {
        this.type = 1;
        this.consumer = consumer;
        this.url = url;
        this.fallbackUrl = fallbackUrl;
    }

    @Override
    public final void run() {
        int i = this.type;
        String str = this.fallbackUrl;
        Consumer consumer = this.consumer;
        switch (i) {
            case 0:
                LocalStorageSource.Companion companion = LocalStorageSource.Companion;
                String str2 = this.url;
                if (str2 != null && str2.length() != 0) {
                    // fallbackUrl becomes the info's third argument after the literal
                    // "downloadUrl", and the last three are null.
                    ResolutionInfo resolutionInfo = new ResolutionInfo(str2, "downloadUrl", str, null, null, null);
                    Ln.logWarning("LocalStorageSource", "queryResolutionPlayInfoOfMediaFile, onSuccess url: ".concat(str2));
                    consumer.onSuccess(new ResolutionPlayResult(resolutionInfo, CollectionsKt.listOf(resolutionInfo)));
                    return;
                }

                Ln.INSTANCE.getClass();
                Ln.logInfo("LocalStorageSource", "queryResolutionPlayInfoOfMediaFile, onFailure");
                // A null or empty url ends here with the helper's default error and no call to
                // onSuccess.
                ConsumerHelper.reportError(consumer);
                return;

            default:
                Parcelable.Creator creator = WebDAVSource.CREATOR;
                String str3 = this.url;
                // Only null falls back: an empty url is still delivered as it is.
                if (str3 != null) {
                    str = str3;
                }
                consumer.onSuccess(str);
                return;
        }
    }
}
