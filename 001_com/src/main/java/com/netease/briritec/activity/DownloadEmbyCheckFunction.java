/*
 * Runs the space check for an Emby item whose size is passed in, not read from the file. Mode 0
 * compares that size with free bytes on the data partition, then shows the space dialog or asks
 * for confirmation. Any other mode is the continuation from the space dialog and skips the check.
 * Confirmation hands off to DownloadCheckFunction mode 3 or 4, which launch the Emby downloads.
 */
package com.netease.briritec.activity;

import android.os.Environment;
import android.os.StatFs;

import com.netease.briritec.adapter.DownloadItem;
import com.netease.briritec.utils.CoroutineKtKt;
import com.netease.briritec.utils.StringUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.GlobalScope;

public final class DownloadEmbyCheckFunction implements Function0 {

    public final int mode;
    /**
     * Byte count from the caller, used both in the free-space test and for the size hint in the
     * confirm dialog.
     */
    public final long size;
    public final DetailDownloadActivity activity;
    public final DownloadItem item;

    public DownloadEmbyCheckFunction(long size, DetailDownloadActivity detailDownloadActivity, DownloadItem downloadItem, int mode) {
        this.mode = mode;
        this.size = size;
        this.activity = detailDownloadActivity;
        this.item = downloadItem;
    }

    @Override
    public final Object invoke() {
        DetailDownloadActivity detailDownloadActivity = this.activity;
        long size = this.size;
        DownloadItem downloadItem = this.item;
        switch (this.mode) {
            case 0:
                StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
                // As in DownloadCheckFunction, free space equal to the size counts as too little.
                if (statFs.getAvailableBytes() <= size) {
                    // Continuing from the dialog re-enters this class in mode 1, which goes
                    // straight to confirmation.
                    detailDownloadActivity.showInsufficientSpaceDialog(statFs.getAvailableBytes(), size, new DownloadEmbyCheckFunction(size, detailDownloadActivity, downloadItem, 1));
                } else {
                    String hint = StringUtils.INSTANCE.formatFileSize(size);
                    if (hint != null) {
                        detailDownloadActivity.confirmDownload(downloadItem, hint, new DownloadCheckFunction(detailDownloadActivity, downloadItem, 3));
                    } else {
                        CoroutineKtKt.launchIO(GlobalScope.INSTANCE, (scope, continuation) -> StartEmbyDownloadWithoutConfirmKt.startEmbyDownloadWithoutConfirm(detailDownloadActivity, downloadItem, continuation));
                    }
                }
                return Unit.INSTANCE;
            default:
                String hint2 = StringUtils.INSTANCE.formatFileSize(size);
                if (hint2 != null) {
                    detailDownloadActivity.confirmDownload(downloadItem, hint2, new DownloadCheckFunction(detailDownloadActivity, downloadItem, 4));
                } else {
                    // With no hint there is no confirmation dialog, and the despite-low-space Emby
                    // download starts directly.
                    CoroutineKtKt.launchIO(GlobalScope.INSTANCE, (scope, continuation) -> StartEmbyDownloadDespiteLowSpaceKt.startEmbyDownloadDespiteLowSpace(detailDownloadActivity, downloadItem, continuation));
                }
                return Unit.INSTANCE;
        }
    }
}
