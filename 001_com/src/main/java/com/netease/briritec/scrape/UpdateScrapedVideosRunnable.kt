/*
 * Applies one page of a server video response to the scrape database and reports back through
 * shared Ref objects, which the caller reads after the latch opens. When status is 1, the local
 * and server counts are compared: equal counts set changed, while a mismatch resets timestamp to
 * 0. Otherwise the page is stored, finished is set once all server videos are covered, and
 * pageIndex moves forward. Each path counts the latch down once.
 */
package com.netease.briritec.scrape

import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.GetVideosResponse
import com.netease.briritec.source.Source
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class UpdateScrapedVideosRunnable(
    val response: GetVideosResponse,
    val localCount: Int,
    val scanner: Scanner,
    val source: Source,
    val changed: Ref.BooleanRef,
    val latch: CountDownLatch,
    val timestamp: Ref.LongRef,
    val pageIndex: Ref.IntRef,
    val finished: Ref.BooleanRef
) : Runnable {
    override fun run() {
        val queryState = scanner.task
        val logTag = scanner.logTag
        val serverCount = response.totalCount
        val videos = response.list

        if (response.status == 1) {
            if (localCount == serverCount) {
                Ln.logError(logTag, "updateScrapedVideos count=" + localCount + ": no need to update. source=" + source.key)
                changed.element = true
                latch.countDown()
                return
            }

            val sb = StringBuilder()
            sb.append("updateScrapedVideos mismatched count count=").append(localCount).append(" serverCount=").append(serverCount).append(" source=").append(source.key).append(".")
            Ln.logDebug(logTag, sb.toString())
            timestamp.element = 0L
            latch.countDown()
            return
        }

        if (pageIndex.element == 1) {
            // The first page clears this source's stored videos, so the pages that follow replace
            // the old rows rather than add to them.
            queryState.scrapeVideosDao.deleteBySource(source.type(), source.path2)
        }

        // A null or empty list inserts nothing, but the page is still counted toward the finished
        // check below.
        if (videos != null && !videos.isEmpty()) {
            val insertResult = queryState.scrapeVideosDao.insertAll(videos)
            Ln.logError(logTag, "updateScrapedVideos source=" + source.key + " insert " + insertResult)
        }
        // lazyValue.value acts as the page size. Example: a size of 20 on page 3 with 5 videos
        // gives offset 40, and 40 + 5 >= serverCount 45 sets finished.
        val offset = queryState.lazyValue.value * (pageIndex.element - 1)
        if (offset + (videos?.size ?: 0) >= serverCount) {
            finished.element = true
        }
        pageIndex.element = pageIndex.element + 1
        latch.countDown()
    }
}
