/*
 * Records one ResolutionInfo into a shared results list and counts down a latch, so a waiting
 * thread can gather results from several lookups. Every kind does the same thing: the info gets
 * the supplied id, or the file's fileId() when id is null, is appended to results, and then the
 * latch is counted down.
 */
package com.netease.briritec.source;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public final class ResolutionCollectRunnable implements Runnable {

    // Origin of the result; every kind collects it the same way.
    public final int kind;
    public final ArrayList results;
    public final ResolutionInfo info;
    public final CountDownLatch latch;
    public final String id;
    public final MediaFile file;

    public ResolutionCollectRunnable(ArrayList results, ResolutionInfo info, CountDownLatch latch, String id, MediaFile file, int kind) {
        this.kind = kind;
        this.results = results;
        this.info = info;
        this.latch = latch;
        this.id = id;
        this.file = file;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        ArrayList results = this.results;
        ResolutionInfo resolutionInfo = this.info;
        String id = this.id;
        MediaFile mediaFile = this.file;
        switch (kind) {
            case 0:
                // A non-null id is used even if it differs from the file's own id, and the file is
                // read only when id is null.
                if (id == null) {
                    id = mediaFile.fileId();
                }
                resolutionInfo.setId(id);
                results.add(resolutionInfo);
                // Counted down only after the add, so a thread returning from await() on this
                // latch sees this entry in results.
                this.latch.countDown();
                break;
            case 1:
                if (id == null) {
                    id = mediaFile.fileId();
                }
                resolutionInfo.setId(id);
                results.add(resolutionInfo);
                this.latch.countDown();
                break;
            default:
                if (id == null) {
                    id = mediaFile.fileId();
                }
                resolutionInfo.setId(id);
                results.add(resolutionInfo);
                this.latch.countDown();
                break;
        }
    }
}
