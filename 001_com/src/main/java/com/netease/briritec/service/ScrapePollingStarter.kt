package com.netease.briritec.service

import com.netease.briritec.network.request.GetMediaResultResponse

/**
 * On the main thread: starts polling the results of the upload started at
 * [scrapeStartTimestamp], from the scan task's last result or, without one, from the uploaded
 * count.
 */
class ScrapePollingStarter(
    private val scrapeStartTimestamp: Long,
    private val service: ScrapeSyncingService
) : Runnable {
    override fun run() {
        val uploaded = service.uploadedCount
        val result = service.scrapeTask?.runningTask?.lastResult ?: GetMediaResultResponse(
            System.currentTimeMillis(), null, 0, 0, 0, uploaded, 0, 0, 0, uploaded, 0
        )
        service.startFetchScrapeResultPolling(uploaded, scrapeStartTimestamp, result, true)
    }
}
