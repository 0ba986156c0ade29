package com.netease.briritec.service

import com.netease.briritec.MediaStore
import com.netease.briritec.R

/** On the main thread: the upload started at [scrapeStartTimestamp] is shown and told to the scrape listeners. */
class ScrapeStartNotifier(
    private val scrapeStartTimestamp: Long,
    private val service: ScrapeSyncingService
) : Runnable {
    override fun run() {
        service.notificationBuilder.apply {
            setContentTitle(service.getString(R.string.synchronizing))
            setContentText("")
            setProgress(0, 0, true)
        }
        service.updateNotification()
        MediaStore.onComplete(scrapeStartTimestamp)
    }
}
