/*
 * Gathers one file-info response into shared holders and counts the latch down on both success and
 * failure, so a thread awaiting it can then read results and errCode.
 */
package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.M123HttpListener
import com.netease.libclouddisk.request.m123.FileInfo
import com.netease.libclouddisk.request.m123.M123PanFileInfoResponse
import kotlin.jvm.internal.Ref
import java.util.concurrent.CountDownLatch

internal class M123FileInfoSyncListener(
    private val latch: CountDownLatch,
    private val results: ArrayList<FileInfo>,
    private val errCode: Ref.IntRef,
) :
    M123HttpListener<BaseResponse>(null) {

    override fun onRequestFailed(code: Int, message: String) {
        Ln.logWarning(
            "M123DiskSource",
            "queryFileInfoSync onError, $code, $message"
        )
        // Only codes 101, 407 and 401 are recorded; any other failure leaves errCode as it was.
        if (code in listOf(101, 407, 401)) {
            errCode.element = code
        }
        latch.countDown()
    }

    override fun onSuccess(response: BaseResponse) {
        val panResponse = response as M123PanFileInfoResponse
        val data = panResponse.fileList
        Ln.logWarning("M123DiskSource", "queryFileInfoSync onSuccess, ${data?.size}")
        // A null fileList adds nothing, but the latch is still counted down below.
        data?.apply {
            val filteredData = mutableListOf<FileInfo>()
            for (datum in this) {
                // Entries whose isNotTrashed is false are dropped before the rest are appended to
                // results.
                if (datum.isNotTrashed()) {
                    filteredData.add(datum)
                }
            }
            results.addAll(filteredData)
        }
        latch.countDown()
    }
}
