package com.netease.briritec.activity;

import com.netease.briritec.utils.CoroutineKt;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.GlobalScope;

/**
 * Both modes launch the same download-all coroutine on the given list.
 */
public final class DownloadAllFunction implements Function0 {

    public final int mode;
    public final DetailDownloadActivity activity;
    public final ArrayList items;

    public DownloadAllFunction(DetailDownloadActivity detailDownloadActivity, ArrayList arrayList, int i) {
        this.mode = i;
        this.activity = detailDownloadActivity;
        this.items = arrayList;
    }

    @Override
    public final Object invoke() {
        ArrayList arrayList = this.items;
        DetailDownloadActivity detailDownloadActivity = this.activity;
        switch (this.mode) {
            case 0:
                DetailDownloadActivity.Companion companion = DetailDownloadActivity.companion;
                CoroutineKt.launchIO(GlobalScope.INSTANCE, new DetailDownloadActivity$handleDownloadAll$1(arrayList, detailDownloadActivity, null));
                return Unit.INSTANCE;
            default:
                DetailDownloadActivity.Companion companion2 = DetailDownloadActivity.companion;
                CoroutineKt.launchIO(GlobalScope.INSTANCE, new DetailDownloadActivity$handleDownloadAll$1(arrayList, detailDownloadActivity, null));
                return Unit.INSTANCE;
        }
    }
}
