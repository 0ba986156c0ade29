/*
 * Drives the confirm flow for downloading one item on the detail download screen. The default mode
 * reads free space on the data partition, then shows an insufficient-space dialog or asks for
 * confirmation. Modes 1 to 4 are follow-up callbacks that each launch one start-download coroutine
 * on IO. Mode 0 is the continuation given to the space dialog: it asks for confirmation again and
 * leads to the despite-low-space path. Instances build new instances of this class with other
 * modes, so the modes form a small chain of steps.
 */
package com.netease.briritec.activity;

import android.os.Environment;
import android.os.StatFs;

import com.netease.briritec.adapter.DownloadItem;
import com.netease.briritec.model.File;
import com.netease.briritec.utils.CoroutineKtKt;
import com.netease.briritec.utils.StringUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.GlobalScope;

public final class DownloadCheckFunction implements Function0 {

    public final int mode;
    public final DetailDownloadActivity activity;
    public final DownloadItem item;

    public DownloadCheckFunction(DetailDownloadActivity detailDownloadActivity, DownloadItem downloadItem, int mode) {
        this.mode = mode;
        this.activity = detailDownloadActivity;
        this.item = downloadItem;
    }

    @Override
    public final Object invoke() {
        DownloadItem downloadItem = this.item;
        DetailDownloadActivity detailDownloadActivity = this.activity;
        // A null file size counts as zero bytes.
        long j = 0;
        switch (this.mode) {
            case 0:
                Long size = downloadItem.getFile().getSize();
                if (size != null) {
                    j = size.longValue();
                }
                String hint = StringUtils.INSTANCE.formatFileSize(j);
                // A null hint from formatFileSize skips the dialog and starts the download at
                // once.
                if (hint != null) {
                    // Confirming chains to mode 2, which launches the despite-low-space download.
                    detailDownloadActivity.confirmDownload(downloadItem, hint, new DownloadCheckFunction(detailDownloadActivity, downloadItem, 2));
                } else {
                    CoroutineKtKt.launchIO(GlobalScope.INSTANCE, (scope, continuation) -> StartDownloadDespiteLowSpaceKt.startDownloadDespiteLowSpace(detailDownloadActivity, downloadItem, continuation));
                }
                return Unit.INSTANCE;
            case 1:
                CoroutineKtKt.launchIO(GlobalScope.INSTANCE, (scope, continuation) -> StartDownloadAfterConfirmKt.startDownloadAfterConfirm(detailDownloadActivity, downloadItem, continuation));
                return Unit.INSTANCE;
            case 2:
                CoroutineKtKt.launchIO(GlobalScope.INSTANCE, (scope, continuation) -> StartDownloadDespiteLowSpaceAfterConfirmKt.startDownloadDespiteLowSpaceAfterConfirm(detailDownloadActivity, downloadItem, continuation));
                return Unit.INSTANCE;
            case 3:
                CoroutineKtKt.launchIO(GlobalScope.INSTANCE, (scope, continuation) -> StartEmbyDownloadAfterConfirmKt.startEmbyDownloadAfterConfirm(detailDownloadActivity, downloadItem, continuation));
                return Unit.INSTANCE;
            case 4:
                CoroutineKtKt.launchIO(GlobalScope.INSTANCE, (scope, continuation) -> StartEmbyDownloadDespiteLowSpaceAfterConfirmKt.startEmbyDownloadDespiteLowSpaceAfterConfirm(detailDownloadActivity, downloadItem, continuation));
                return Unit.INSTANCE;
            default:
                // Free bytes are read from the partition that holds
                // Environment.getDataDirectory().
                StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
                long availableBytes = statFs.getAvailableBytes();
                File file = downloadItem.getFile();
                Long size2 = file.getSize();
                if (size2 != null) {
                    j = size2.longValue();
                }
                // Equal counts as too little: with 500 bytes free and a 500-byte file, 500 <= 500
                // shows the space dialog. A null size becomes 0, so the dialog then appears only
                // when no bytes are free.
                if (availableBytes <= j) {
                    long availableBytes2 = statFs.getAvailableBytes();
                    Long size3 = file.getSize();
                    // The dialog gets the current free bytes, the file size and a mode 0
                    // continuation, built with the second constructor.
                    detailDownloadActivity.showInsufficientSpaceDialog(availableBytes2, size3 != null ? size3.longValue() : 0L, new DownloadCheckFunction(downloadItem, detailDownloadActivity, 0));
                } else {
                    Long size4 = file.getSize();
                    long longValue = size4 != null ? size4.longValue() : 0L;
                    String hint2 = StringUtils.INSTANCE.formatFileSize(longValue);
                    if (hint2 != null) {
                        // Mode 1 launches the normal download once the user confirms.
                        detailDownloadActivity.confirmDownload(downloadItem, hint2, new DownloadCheckFunction(detailDownloadActivity, downloadItem, 1));
                    } else {
                        CoroutineKtKt.launchIO(GlobalScope.INSTANCE, (scope, continuation) -> StartDownloadWithoutConfirmKt.startDownloadWithoutConfirm(detailDownloadActivity, downloadItem, continuation));
                    }
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * Sets the same fields as the first constructor, with the first two arguments swapped; the
     * default branch uses this order.
     */
    public DownloadCheckFunction(DownloadItem downloadItem, DetailDownloadActivity detailDownloadActivity, int mode) {
        this.mode = mode;
        this.item = downloadItem;
        this.activity = detailDownloadActivity;
    }
}
