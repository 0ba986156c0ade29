/*
 * Collects the built-in subtitles of a media file into a shared list. It counts the latch down
 * once per result, on success or error, so a thread waiting on the latch is released either way.
 */
package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.libclouddisk.Consumer
import java.util.ArrayList
import java.util.concurrent.CountDownLatch

class BuiltInSubtitleConsumer(
    private val builtInSubtitles: ArrayList<Any>,
    private val countDownLatch: CountDownLatch
) : Consumer<List<Any>> {
    override fun onError(errno: Int, message: String) {
        Ln.logInfo("BaiduDiskSource", "queryBuiltInSubtitleOfMediaFile failed: $errno $message")
        countDownLatch.countDown()
    }

    override fun onSuccess(value: List<Any>) {
        Ln.logError("BaiduDiskSource", "queryBuiltInSubtitleOfMediaFile found: ${value.size}")
        if (value.isNotEmpty()) {
            builtInSubtitles.addAll(value)
        }
        countDownLatch.countDown()
    }
}
