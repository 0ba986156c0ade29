/*
 * Handles the result of a download-URL query. On success it schedules MediaTaskRunnable, which
 * gets the URL, resolutionList, tvId, mediaFile, the BaiduDiskSource and the latch. On failure it
 * stores the error in the Ref holders and schedules FdDumpTask with slot 0. Slot 0 is distinct
 * from the M3U8 consumers' failure slots 1 to 3.
 */
package com.netease.briritec.source

import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.download.internal.MediaTaskRunnable
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.Consumer
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

internal class MediaDownloadUrlConsumer(
    private val mediaFile: MediaFile,
    private val resolutionList: ArrayList<ResolutionInfo>,
    private val tvId: String?,
    private val source: BaiduDiskSource,
    private val latch: CountDownLatch,
    private val errorCode: Ref.IntRef,
    private val errorMsg: Ref.ObjectRef<String>
) : Consumer<String> {
    override fun onError(code: Int, message: String) {
        Ln.logInfo("BaiduDiskSource", "queryResolutionPlayInfoOfMediaFileInner download url failure $code $message")
        errorCode.element = code
        errorMsg.element = message
        TaskExecutor.execute(FdDumpTask(latch, 0))
    }

    override fun onSuccess(value: String) {
        // The file id is logged next to the URL so the entry can be matched to its file even when
        // tvId is null.
        Ln.e("BaiduDiskSource", "queryResolutionPlayInfoOfMediaFileInner download url = $value, mediaFile.fileId(): ${mediaFile.fileId()}")
        TaskExecutor.execute(
            MediaTaskRunnable(
                resolutionList,
                value,
                tvId,
                mediaFile,
                source,
                latch
            )
        )
    }
}
