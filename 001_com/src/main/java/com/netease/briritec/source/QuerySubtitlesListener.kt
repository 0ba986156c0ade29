/*
 * Turns the response to a 115 video-subtitle request into M3U8Subtitle entries in the caller's
 * shared subtitles list. The failure path and the success path each count the latch down once, so
 * the waiting caller is released either way.
 */
package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.M115HttpListener
import com.netease.libclouddisk.request.m115.M115PanVideoSubtitleResponse
import java.util.ArrayList
import java.util.concurrent.CountDownLatch

class QuerySubtitlesListener(
    source: M115DiskSource,
    private val latch: CountDownLatch,
    private val subtitles: ArrayList<Any>,
) : M115HttpListener<BaseResponse>(source) {

    override fun onRequestFailed(code: Int, error: String) {
        Ln.logWarning(
            TAG,
            "querySubtitlesOfMediaFileSync onError, $code, $error"
        )
        latch.countDown()
    }

    override fun onSuccess(response: BaseResponse) {
        // The cast expects a subtitle response. Any other type throws ClassCastException here,
        // before the latch is counted down.
        response as M115PanVideoSubtitleResponse
        val msg = response.message
        val state = response.state
        val code = response.code
        val data = response.data
        val list = data?.list
        val size = list?.size
        Ln.logWarning(
            TAG,
            "querySubtitlesOfMediaFileSync onSuccess, $code, $msg, $state, $size"
        )

        if (list != null) {
            for (subtitle in list) {
                val fileName = subtitle.fileName
                // Only entries with an empty fileName are kept; they are added as URL-based
                // subtitles with aiSub set to false. Entries with a name are skipped.
                if (fileName.isEmpty()) {
                    val externalSubtitle = M3U8Subtitle(
                        name = subtitle.title,
                        language = subtitle.language,
                        url = subtitle.url,
                        aiSub = false
                    )
                    subtitles.add(externalSubtitle)
                }
            }
        }
        latch.countDown()
    }
}
