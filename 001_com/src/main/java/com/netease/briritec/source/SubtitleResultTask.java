/*
 * Hands a finished subtitle query result to a consumer's onSuccess as a Runnable. Each type value,
 * whether 0 through 5 or any other, ends in the same onSuccess call with the stored result, so
 * type only picks which switch branch runs.
 */
package com.netease.briritec.source;

import android.os.Parcelable;

import com.netease.libclouddisk.Consumer;

public final class SubtitleResultTask implements Runnable {
    public final int type;
    public final Consumer consumer;
    public final Source.SubtitleQueriedResult result;

    public SubtitleResultTask(Consumer consumer, Source.SubtitleQueriedResult result, int type) {
        this.type = type;
        this.consumer = consumer;
        this.result = result;
    }

    @Override
    public final void run() {
        int i = this.type;
        Source.SubtitleQueriedResult subtitleQueriedResult = this.result;
        Consumer consumer = this.consumer;
        switch (i) {
            case 0:
                // The result is passed on as held; this task neither checks it for null nor wraps
                // it.
                consumer.onSuccess(subtitleQueriedResult);
                return;
            case 1:
                consumer.onSuccess(subtitleQueriedResult);
                return;
            case 2:
                consumer.onSuccess(subtitleQueriedResult);
                return;
            case 3:
                consumer.onSuccess(subtitleQueriedResult);
                return;
            case 4:
                Parcelable.Creator<M139DiskSource> creator = M139DiskSource.CREATOR;
                consumer.onSuccess(subtitleQueriedResult);
                return;
            case 5:
                Parcelable.Creator<M189DiskSource> creator2 = M189DiskSource.CREATOR;
                consumer.onSuccess(subtitleQueriedResult);
                return;
            default:
                consumer.onSuccess(subtitleQueriedResult);
                return;
        }
    }
}
