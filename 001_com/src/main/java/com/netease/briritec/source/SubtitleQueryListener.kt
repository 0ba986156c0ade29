/*
 * Collects subtitle tracks from a video preview response into a list shared with a waiting caller.
 * The caller owns the latch and the list. Success and failure each count the latch down once, so
 * the waiter is released even when the query fails.
 */
package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.briritec.utils.JsonHelper
import com.netease.libclouddisk.AliHttpListener
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.request.ali.AliPanVideoPreviewInfoResponse
import java.util.concurrent.CountDownLatch

/**
 * Query listener to parse subtitles from the play info response
 */
internal class SubtitleQueryListener internal constructor(
    /**
     * The disk source
     */
    source: AliDiskSource,

    /**
     * Count down latch
     */
    private val latch: CountDownLatch,

    /**
     * Output subtitles
     */
    private val subtitles: ArrayList<Any>) : AliHttpListener<BaseResponse>(source) {
    override fun onSuccess(response: BaseResponse) {
        response as AliPanVideoPreviewInfoResponse
        // The whole response is serialized to JSON only for this log line.
        val re = JsonHelper.toJson2(response)
        Ln.logError("AliDiskSource", "playInfo: $re")

        // Null entries and entries with a null or empty url are skipped, so the list can stay
        // unchanged.
        response.videoPreviewPlayInfo?.liveTranscodingSubtitleTaskList?.forEach {
            if (it != null) {
                val url = it.url
                if (!url.isNullOrEmpty()) {
                    val alSubtitle = M3U8Subtitle(null, it.language, url, false)
                    subtitles.add(alSubtitle)
                }
            }
        }
        // Counted down only after all subtitles are added, so a thread released by the latch sees
        // the complete list.
        latch.countDown()
    }

    override fun onRequestFailed(statusCode: Int, msg: String) {
        Ln.logInfo("AliDiskSource", "failed to query subtitles from play info: $statusCode $msg")
        latch.countDown()
    }
}
