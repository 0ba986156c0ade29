/*
 * Starts a download of every item in the list on an IO coroutine in GlobalScope; both modes do the
 * same thing.
 */
package com.netease.briritec.activity;

import com.netease.briritec.utils.CoroutineKtKt;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.GlobalScope;

public final class DownloadAllFunction implements Function0 {

    public final int mode;
    public final DetailDownloadActivity activity;
    /**
     * Passed to handleDownloadAll along with the activity; this class keeps the reference it was
     * given and makes no copy.
     */
    public final ArrayList items;

    public DownloadAllFunction(DetailDownloadActivity detailDownloadActivity, ArrayList arrayList, int mode) {
        this.mode = mode;
        this.activity = detailDownloadActivity;
        this.items = arrayList;
    }

    @Override
    public final Object invoke() {
        ArrayList arrayList = this.items;
        DetailDownloadActivity detailDownloadActivity = this.activity;
        switch (this.mode) {
            case 0:
                // invoke returns Unit right after launching and does not wait for the download.
                // Because the scope is GlobalScope, the job is not cancelled when the activity
                // finishes.
                CoroutineKtKt.launchIO(GlobalScope.INSTANCE, (scope, continuation) -> HandleDownloadAllKt.handleDownloadAll(arrayList, detailDownloadActivity, continuation));
                return Unit.INSTANCE;
            default:
                CoroutineKtKt.launchIO(GlobalScope.INSTANCE, (scope, continuation) -> HandleDownloadAllKt.handleDownloadAll(arrayList, detailDownloadActivity, continuation));
                return Unit.INSTANCE;
        }
    }
}
