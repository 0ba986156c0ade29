/*
 * Finishes a source sync by passing the result of SourceManager.copySources to the consumer's
 * onSuccess. Mode 0 stops there. Every other mode then posts a SourcesSyncFinishedEvent on the
 * default EventBus; the first flag is true only for mode 3, and all flags are false otherwise.
 */
package com.netease.briritec.source;

import com.netease.briritec.event.SourcesSyncFinishedEvent;
import com.netease.libclouddisk.Consumer;

import org.greenrobot.eventbus.EventBus;

public final class SyncFinishedTask implements Runnable {
    public final int mode;
    public final Consumer callback;

    public SyncFinishedTask(Consumer callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        Consumer consumer = this.callback;
        switch (mode) {
            case 0: {
                SourceManager.INSTANCE.getClass();
                consumer.onSuccess(SourceManager.INSTANCE.copySources());
                return;
            }
            case 1: {
                int version = 0;
                SourceManager.INSTANCE.getClass();
                consumer.onSuccess(SourceManager.INSTANCE.copySources());
                // The event is posted only after onSuccess returns, so the consumer's success
                // handler always runs before the event is sent.
                EventBus.getDefault().post(new SourcesSyncFinishedEvent(false, false, false));
                return;
            }
            case 2: {
                int version = 0;
                SourceManager.INSTANCE.getClass();
                consumer.onSuccess(SourceManager.INSTANCE.copySources());
                EventBus.getDefault().post(new SourcesSyncFinishedEvent(false, false, false));
                return;
            }
            case 3: {
                int version = 0;
                SourceManager.INSTANCE.getClass();
                consumer.onSuccess(SourceManager.INSTANCE.copySources());
                // Mode 3 is the only branch that passes true as the first event flag; the other
                // two flags are false in every branch.
                EventBus.getDefault().post(new SourcesSyncFinishedEvent(true, false, false));
                return;
            }
            default: {
                int version = 0;
                SourceManager.INSTANCE.getClass();
                consumer.onSuccess(SourceManager.INSTANCE.copySources());
                EventBus.getDefault().post(new SourcesSyncFinishedEvent(false, false, false));
                return;
            }
        }
    }
}
