package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.libclouddisk.BaiduHttpListener
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.request.baidu.BaiduPanSubtitleResponse
import java.util.concurrent.CountDownLatch

/**
 * Adds the subtitles of the reply to results and counts the latch down, on failure and on
 * success. The base listener is given null instead of a source.
 */
class SubtitleRequestListener(
    private val results: ArrayList<Any>,
    private val latch: CountDownLatch
) : BaiduHttpListener<BaseResponse>(null) {

    override fun onRequestFailed(code: Int, message: String) {
        Ln.logError("BaiduDiskSource", "BaiduPanSubtitleRequest error: $message")
        latch.countDown()
    }

    override fun onSuccess(response: BaseResponse) {
        val taskResponse = response as BaiduPanSubtitleResponse
        for (subtitleResponse in taskResponse.list) {
            Ln.logError(
                "BaiduDiskSource",
                "BaiduPanSubtitleRequest ret: $subtitleResponse"
            )
        }
        results.addAll(taskResponse.list)
        latch.countDown()
    }
}
