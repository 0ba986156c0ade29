/*
 * Wraps two subtitle lists in a Source.SubtitleQueriedResult and hands it to Consumer.onSuccess as
 * a Runnable. The kind records which source type made the query, and every kind makes the same
 * call.
 */
package com.netease.briritec.source;

import com.netease.libclouddisk.Consumer;

import java.util.ArrayList;

public final class SubtitleQueryResultRunnable implements Runnable {

    // Source type that queried the subtitles; every kind delivers the same result.
    public final int kind;
    public final Consumer consumer;
    public final ArrayList firstList;
    public final ArrayList secondList;

    /**
     * The two lists are stored as given and go into the result in the same order the constructor
     * received them.
     */
    public SubtitleQueryResultRunnable(Consumer consumer, ArrayList arrayList, ArrayList arrayList2, int kind) {
        this.kind = kind;
        this.consumer = consumer;
        this.firstList = arrayList;
        this.secondList = arrayList2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        ArrayList arrayList = this.secondList;
        ArrayList arrayList2 = this.firstList;
        Consumer consumer = this.consumer;
        switch (kind) {
            case 0:
                // The result gets firstList then secondList, even though the local names above
                // read the other way round.
                consumer.onSuccess(new Source.SubtitleQueriedResult(arrayList2, arrayList));
                break;
            case 1:
                consumer.onSuccess(new Source.SubtitleQueriedResult(arrayList2, arrayList));
                break;
            case 2:
                consumer.onSuccess(new Source.SubtitleQueriedResult(arrayList2, arrayList));
                break;
            case 3:
                consumer.onSuccess(new Source.SubtitleQueriedResult(arrayList2, arrayList));
                break;
            case 4:
                consumer.onSuccess(new Source.SubtitleQueriedResult(arrayList2, arrayList));
                break;
            // Any kind above 4 also lands here and makes the same call.
            default:
                consumer.onSuccess(new Source.SubtitleQueriedResult(arrayList2, arrayList));
                break;
        }
    }
}
