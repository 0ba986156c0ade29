/*
 * Collects one batch of a synchronous file-info query: the caller waits on latch, and each reply,
 * failed or successful, counts it down once. Success appends the batch's entries to the shared
 * results list. Failure records only codes 101, 401 and 407 in errorCode, for the caller to read
 * after waiting.
 */
package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.libclouddisk.BaiduHttpListener
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.request.baidu.BaiduPanFileInfoResponse
import com.netease.libclouddisk.request.baidu.FileInfo
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class FileInfoSyncListener(
    private val source: BaiduDiskSource,
    private val batchIndex: Long,
    private val requests: List<MediaFile>,
    private val results: ArrayList<FileInfo>,
    private val latch: CountDownLatch,
    private val errorCode: Ref.IntRef
) : BaiduHttpListener<BaseResponse>(source) {

    override fun onRequestFailed(code: Int, message: String) {
        Ln.logInfo(
            "BaiduDiskSource",
            "queryFileInfoSync(${batchIndex}) batch(${requests.size}) failure: $message"
        )
        if (code in listOf(101, 401, 407)) {
            errorCode.element = code
        }
        // Counted down on failure too, so the caller's wait on latch is released by failed batches
        // as well.
        latch.countDown()
    }

    override fun onSuccess(response: BaseResponse) {
        val taskResponse = response as BaiduPanFileInfoResponse
        Ln.logError(
            "BaiduDiskSource",
            "queryFileInfoSync(${batchIndex}) batch(${requests.size}) success: " +
                    "requestSize=${requests.size} responseSize=${taskResponse.list.size}"
        )
        // results is shared with the caller, so this adds to what is already there rather than
        // replacing it.
        results.addAll(taskResponse.list)
        // Download links need the access token appended to be usable
        results.forEach { it.dlink += "&access_token=${source.token}" }
        latch.countDown()
    }
}
