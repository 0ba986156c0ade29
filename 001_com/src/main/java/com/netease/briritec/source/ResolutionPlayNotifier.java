/*
 * Delivers one ResolutionInfo to a consumer as a ResolutionPlayResult whose list holds only that
 * same entry, so one resolution is both the selected one and the only option. Every type value
 * makes the same onSuccess call, so type does not change what the consumer receives.
 */
package com.netease.briritec.source;

import com.netease.libclouddisk.Consumer;

import kotlin.collections.CollectionsKt;

public final class ResolutionPlayNotifier implements Runnable {
    public final int type;
    public final ResolutionInfo info;
    public final Consumer consumer;

    public ResolutionPlayNotifier(Consumer consumer, ResolutionInfo info, int type) {
        this.type = type;
        this.consumer = consumer;
        this.info = info;
    }

    @Override
    public final void run() {
        int i = this.type;
        ResolutionInfo resolutionInfo = this.info;
        Consumer consumer = this.consumer;
        switch (i) {
            case 0:
                ExternalStorageSource.Companion companion = ExternalStorageSource.Companion;
                // CollectionsKt.listOf with one element yields an unmodifiable one-entry list.
                consumer.onSuccess(new ResolutionPlayResult(resolutionInfo, CollectionsKt.listOf(resolutionInfo)));
                return;
            case 1:
                LocalStorageSource.Companion companion2 = LocalStorageSource.Companion;
                consumer.onSuccess(new ResolutionPlayResult(resolutionInfo, CollectionsKt.listOf(resolutionInfo)));
                return;
            default:
                consumer.onSuccess(new ResolutionPlayResult(resolutionInfo, CollectionsKt.listOf(resolutionInfo)));
                return;
        }
    }
}
