/*
 * Reports a not-found failure to a MediaFile consumer as a Runnable, so the report can be posted
 * to TaskExecutor by a lookup that found no file id, as BaiduQueryTask does with types 1 and 4.
 */
package com.netease.briritec.source;

import com.netease.libclouddisk.Consumer;

public final class BaiduFileNotFoundTask implements Runnable {
    public final int type;
    public final Consumer<MediaFile> callback;

    public BaiduFileNotFoundTask(Consumer<MediaFile> callback, int type) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int i = this.type;
        Consumer consumer = this.callback;
        switch (i) {
            case 0:
                consumer.onError(403, "File Not Found");
                return;
            case 1:
                consumer.onError(403, "File Not Found");
                return;
            case 2:
                consumer.onError(403, "File Not Found");
                return;
            case 3:
                consumer.onError(403, "File Not Found");
                return;
            // Types 0 to 3 send "File Not Found" and any other value, including the 4 that
            // BaiduQueryTask posts, sends "NotFound"; both use code 403.
            default:
                consumer.onError(403, "NotFound");
                return;
        }
    }
}
