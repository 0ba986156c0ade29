package com.netease.briritec.activity;

import android.os.Environment;
import android.os.StatFs;

import com.netease.briritec.adapter.DownloadItem;
import com.netease.briritec.model.File;
import com.netease.briritec.utils.CoroutineKt;
import com.netease.briritec.utils.StringUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.GlobalScope;

/**
 * Steps of the ordinary download check. The default mode checks free space, mode 0 skips it, modes
 * 1 and 2 start the download after confirmation, and modes 3 and 4 are the confirm actions of the
 * Emby flow.
 */
public final class DownloadCheckFunction implements Function0 {

    public final int mode;
    public final DetailDownloadActivity activity;
    public final DownloadItem item;

    public DownloadCheckFunction(DetailDownloadActivity detailDownloadActivity, DownloadItem downloadItem, int i) {
        this.mode = i;
        this.activity = detailDownloadActivity;
        this.item = downloadItem;
    }

    @Override
    public final Object invoke() {
        DownloadItem downloadItem = this.item;
        DetailDownloadActivity detailDownloadActivity = this.activity;
        long j = 0;
        switch (this.mode) {
            // Continue path from the insufficient-space dialog: free space is not checked again. A
            // null file size counts as 0.
            case 0:
                DetailDownloadActivity.Companion companion = DetailDownloadActivity.companion;
                Long size = downloadItem.file.getSize();
                if (size != null) {
                    j = size.longValue();
                }
                StringUtils.Companion.getClass();
                String hint = StringUtils.sizeHint(j);
                // A non-null hint needs user confirmation, then mode 2 starts the download. A null
                // hint starts it at once.
                if (hint != null) {
                    detailDownloadActivity.confirmDownload(downloadItem, hint, new DownloadCheckFunction(detailDownloadActivity, downloadItem, 2));
                } else {
                    CoroutineKt.launchIO(GlobalScope.INSTANCE, new DetailDownloadActivity$downloadCheck$1$1$2$1(detailDownloadActivity, downloadItem, null));
                }
                return Unit.INSTANCE;
            case 1:
                DetailDownloadActivity.Companion companion2 = DetailDownloadActivity.companion;
                CoroutineKt.launchIO(GlobalScope.INSTANCE, new DetailDownloadActivity$downloadCheck$1$2$1$1(detailDownloadActivity, downloadItem, null));
                return Unit.INSTANCE;
            case 2:
                DetailDownloadActivity.Companion companion3 = DetailDownloadActivity.companion;
                CoroutineKt.launchIO(GlobalScope.INSTANCE, new DetailDownloadActivity$downloadCheck$1$1$1$1$1(detailDownloadActivity, downloadItem, null));
                return Unit.INSTANCE;
            case 3:
                DetailDownloadActivity.Companion companion4 = DetailDownloadActivity.companion;
                CoroutineKt.launchIO(GlobalScope.INSTANCE, new DetailDownloadActivity$downloadEmbyCheck$1$2$1$1(detailDownloadActivity, downloadItem, null));
                return Unit.INSTANCE;
            case 4:
                DetailDownloadActivity.Companion companion5 = DetailDownloadActivity.companion;
                CoroutineKt.launchIO(GlobalScope.INSTANCE, new DetailDownloadActivity$downloadEmbyCheck$1$1$1$1$1(detailDownloadActivity, downloadItem, null));
                return Unit.INSTANCE;
            // The data partition must have more free bytes than the file size. Equal counts as not
            // enough: with 2 GB free and a 2 GB file, the insufficient-space dialog appears.
            default:
                DetailDownloadActivity.Companion companion6 = DetailDownloadActivity.companion;
                StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
                long availableBytes = statFs.getAvailableBytes();
                File file = downloadItem.file;
                Long size2 = file.getSize();
                if (size2 != null) {
                    j = size2.longValue();
                }
                if (availableBytes <= j) {
                    long availableBytes2 = statFs.getAvailableBytes();
                    Long size3 = file.getSize();
                    // Passes a mode 0 callback, so choosing to continue skips the space check and
                    // goes on to the size hint.
                    detailDownloadActivity.showInsufficientSpaceDialog(availableBytes2, size3 != null ? size3.longValue() : 0L, new DownloadCheckFunction(downloadItem, detailDownloadActivity, 0));
                } else {
                    StringUtils.Companion.getClass();
                    Long size4 = file.getSize();
                    long longValue = size4 != null ? size4.longValue() : 0L;
                    String hint2 = StringUtils.sizeHint(longValue);
                    if (hint2 != null) {
                        detailDownloadActivity.confirmDownload(downloadItem, hint2, new DownloadCheckFunction(detailDownloadActivity, downloadItem, 1));
                    } else {
                        CoroutineKt.launchIO(GlobalScope.INSTANCE, new DetailDownloadActivity$downloadCheck$1$3$1(detailDownloadActivity, downloadItem, null));
                    }
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * Same fields as the first constructor, with the parameters in a different order.
     */
    public DownloadCheckFunction(DownloadItem downloadItem, DetailDownloadActivity detailDownloadActivity, int i) {
        this.mode = i;
        this.item = downloadItem;
        this.activity = detailDownloadActivity;
    }
}
