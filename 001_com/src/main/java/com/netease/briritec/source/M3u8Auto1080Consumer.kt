/*
 * Handles the result of a 1080p M3U8 resolution query by scheduling follow-up work on TaskExecutor
 * rather than on the callback thread. On success it schedules ResolutionCollectRunnable with slot
 * 0 to handle resolutionList. On failure it stores the code and message in the shared Ref holders,
 * then schedules FdDumpTask with slot 1. Both paths pass along the same latch.
 */
package com.netease.briritec.source

import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.Consumer
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

internal class M3u8Auto1080Consumer(
    private val mediaFile: MediaFile,
    private val tvId: String?,
    private val resolutionList: ArrayList<ResolutionInfo>,
    private val latch: CountDownLatch,
    private val errorCode: Ref.IntRef,
    private val errorMsg: Ref.ObjectRef<String>
) : Consumer<ResolutionInfo> {
    override fun onError(code: Int, message: String) {
        Ln.logInfo("BaiduDiskSource", "queryResolutionPlayInfoOfMediaFileInner 1080p failure $code $message")
        // The error is written before the task is scheduled, so whatever that task does with the
        // latch comes after the error is recorded.
        errorCode.element = code
        errorMsg.element = message
        TaskExecutor.execute(FdDumpTask(latch, 1))
    }

    override fun onSuccess(value: ResolutionInfo) {
        Ln.e("BaiduDiskSource", "queryResolutionPlayInfoOfMediaFileInner M3U8_AUTO_1080 url = $value")
        TaskExecutor.execute(
            ResolutionCollectRunnable(
                resolutionList,
                value,
                latch,
                tvId,
                mediaFile,
                0
            )
        )
    }
}
