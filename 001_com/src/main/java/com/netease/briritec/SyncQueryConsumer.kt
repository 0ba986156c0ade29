/*
 * Records one source's query outcome for a sync that waits on a latch: success sets hasResult,
 * failure appends to lastErrorMsg, and both count the latch down exactly once.
 */
package com.netease.briritec

import com.netease.briritec.log.Ln
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.Source
import com.netease.libclouddisk.Consumer
import kotlin.jvm.internal.Ref
import java.util.HashSet
import java.util.concurrent.CountDownLatch

class SyncQueryConsumer(
    private val syncTime: Long,
    private val sourceToQuery: Source,
    private val hasResult: Ref.BooleanRef,
    private val queryLatch: CountDownLatch,
    private val lastErrorMsg: Ref.ObjectRef<String>
) : Consumer<HashSet<MediaFile>> {
    override fun onSuccess(value: HashSet<MediaFile>) {
        Ln.logError(
            "MediaFileManager",
            "sync($syncTime).queryMediaFilesOfSource ($sourceToQuery) success"
        )
        hasResult.element = true
        queryLatch.countDown()
    }

    override fun onError(code: Int, message: String) {
        Ln.logInfo(
            "MediaFileManager",
            "sync($syncTime).queryMediaFilesOfSource($sourceToQuery) failure: $message"
        )
        // Messages accumulate rather than overwrite; two failures append "A: x; B: y; " after
        // whatever the ref already held.
        lastErrorMsg.element += "$sourceToQuery: $message; "
        queryLatch.countDown()
    }
}
