/*
 * Connects an asynchronous Ali drive download-url request to a caller that waits on a
 * CountDownLatch. The caller supplies shared Ref holders and the latch. Each callback fills in
 * either the url or the error code and message, then counts the latch down. On success the url is
 * also copied onto the media file's fileInfo when that is non-null.
 */
package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.libclouddisk.AliHttpListener
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.request.ali.AliPanFileDownloadUrlResponse
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class DownloadUrlSyncListener(
    source: AliDiskSource,
    private val mediaFileId: Long,
    private val mediaFile: AliMediaFile,
    private val urlRef: Ref.ObjectRef<String>,
    private val latch: CountDownLatch,
    private val errorCodeRef: Ref.IntRef,
    private val errorMessageRef: Ref.ObjectRef<String>
) : AliHttpListener<BaseResponse>(source) {
    override fun onRequestFailed(code: Int, message: String) {
        Ln.logInfo(
            "AliDiskSource",
            "queryDownloadUrlOfMediaFileSync($mediaFileId) $mediaFile error: $message"
        )
        // The holders are written before countDown, so a thread released from await sees their
        // values.
        errorCodeRef.element = code
        errorMessageRef.element = message
        latch.countDown()
    }

    override fun onSuccess(response: BaseResponse) {
        (response as AliPanFileDownloadUrlResponse).let {
            val url = it.url!!
            // URLs longer than 200 characters are logged as the first 99 characters, then "*",
            // then the last 100. For example, a 350-character url becomes characters 0–98 + "*" +
            // characters 250–349, which is 200 characters in all.
            val urlLongDescribe =
                if (url.length - 200 <= 0) url else (url.substring(
                    0,
                    99
                ) + "*" + url.substring(url.length - 100))
            Ln.logError(
                "AliDiskSource",
                "queryDownloadUrlOfMediaFileSync($mediaFileId) of $mediaFile: $urlLongDescribe"
            )

            urlRef.element = url
            mediaFile.fileInfo?.url = url
            latch.countDown()
        }
    }
}
