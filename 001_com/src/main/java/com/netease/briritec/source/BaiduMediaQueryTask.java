package com.netease.briritec.source;

import com.netease.libclouddisk.Consumer;

/**
 * Runs queryMediaFileByFileId for a Baidu source. All type values make the same call.
 */
public final class BaiduMediaQueryTask implements Runnable {
    public final int type;
    public final String fileId;
    public final String token;
    public final Consumer<MediaFile> callback;
    public final BaiduDiskSource source;

    public BaiduMediaQueryTask(BaiduDiskSource source, String fileId, String token, Consumer<MediaFile> callback, int type) {
        this.type = type;
        this.source = source;
        this.fileId = fileId;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int i = this.type;
        Consumer consumer = this.callback;
        String str = this.token;
        String str2 = this.fileId;
        BaiduDiskSource baiduDiskSource2 = this.source;
        switch (i) {
            case 0:
                // Arguments go in fileId-then-token order. BaiduQueryTask and BaiduQueryRetryTask
                // put the file path in fileId and the looked-up id in token.
                baiduDiskSource2.doQueryMediaFileByUri(str2, str, consumer);
                break;
            case 1:
                baiduDiskSource2.doQueryMediaFileByUri(str2, str, consumer);
                break;
            default:
                baiduDiskSource2.doQueryMediaFileByUri(str2, str, consumer);
                break;
        }
    }
}
