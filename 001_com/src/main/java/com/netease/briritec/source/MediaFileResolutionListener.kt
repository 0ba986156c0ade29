/*
 * Gathers the available resolutions of one media file from an HTTP response into a shared list, or
 * stores the failure code and message in shared holders. In either case it counts the latch down
 * once, so a thread waiting on it can then read the list or the error.
 */
package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.libclouddisk.M123HttpListener
import com.netease.libclouddisk.request.m123.M123PanResolutionResponse
import com.netease.libclouddisk.request.m123.M123ResolutionInfo
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

// Collects the available resolutions into resolutionList and releases the latch on success or error
internal class MediaFileResolutionListener(
    val mediaFile: MediaFile,
    val tvId: String?,
    val resolutionList: ArrayList<ResolutionInfo>,
    val countDownLatch: CountDownLatch,
    val errCode: Ref.IntRef,
    val errMsg: Ref.ObjectRef<String>
) : M123HttpListener<M123PanResolutionResponse>(null) {
    override fun onRequestFailed(code: Int, message: String) {
        Ln.logWarning(
            "M123DiskSource",
            "queryResolutionPlayInfoOfMediaFileInner onError, $code, $message"
        )

        // Both holders are written before countDown, so a thread returning from await sees them.
        errCode.element = code
        errMsg.element = message

        // If this is skipped, a thread waiting on the latch blocks.
        countDownLatch.countDown()
    }

    override fun onSuccess(response: M123PanResolutionResponse) {
        val res = response as M123PanResolutionResponse

        Ln.logWarning(
            "M123DiskSource",
            "queryResolutionPlayInfoOfMediaFileInner onSuccess, ${res.fileList?.size}, ${res.fileList?.firstOrNull()?.resolution}, ${res.fileList?.firstOrNull()?.url}"
        )

        // A null fileList adds nothing and leaves the error holders unchanged.
        res.fileList?.forEach {
            if (it.isAvailable())
                resolutionList.add(
                    ResolutionInfo(
                        id = tvId ?: mediaFile.fileId(),
                        resolution = M123ResolutionInfo.toResolutionValue(it.resolution!!),
                        url = it.url!!,
                    )
                )
        }

        // Counts down only after every entry has been added, so the waiter sees the complete list.
        countDownLatch.countDown()
    }
}
