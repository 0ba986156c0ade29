/*
 * Handles the reply to a subtitle search for one media file. The latch is counted down here on an
 * empty or failed reply; otherwise it is handed, with the result lists, to a MediaFileUpdateTask.
 */
package com.netease.briritec.source

import com.netease.briritec.MediaFileUpdateTask
import com.netease.briritec.activity.MainTabConfigurator
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.AliHttpListener
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.request.ali.AliPanFileSearchResponse
import java.util.concurrent.CountDownLatch

class AliSubtitleQueryListener(
    private val diskSource: AliDiskSource,
    private val latch: CountDownLatch,
    private val mediaFile: MediaFile,
    private val downloadSubtitles: Boolean,
    private val resultFiles: ArrayList<Any>,
    private val fallbackFiles: ArrayList<Any>
) : AliHttpListener<BaseResponse>(diskSource) {
    override fun onSuccess(response: BaseResponse) {
        val fileSearchResponse = response as AliPanFileSearchResponse
        val items = fileSearchResponse.items
        val currentLatch = latch
        // Null or empty items mean there is nothing to update, so the waiter is released at once.
        if (items.isNullOrEmpty()) {
            Ln.logError("AliDiskSource", "querySubtitlesOfMediaFile: empty items in resp")
            currentLatch.countDown()
        } else {
            // The found items are worked on through TaskExecutor, and the latch goes with them, so
            // counting down is then left to that task.
            TaskExecutor.execute(MediaFileUpdateTask(fileSearchResponse, diskSource, mediaFile, downloadSubtitles, resultFiles, fallbackFiles, currentLatch))
        }
    }

    override fun onRequestFailed(code: Int, message: String) {
        val tag = "AliDiskSource"
        Ln.logInfo(tag, "querySubtitlesOfMediaFile failed: $message")
        // A failed request also releases the latch, and this listener adds nothing to the result
        // lists.
        latch.countDown()
    }
}
