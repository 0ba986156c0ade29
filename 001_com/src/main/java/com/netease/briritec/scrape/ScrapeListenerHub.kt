package com.netease.briritec.scrape

import com.netease.briritec.MediaStore
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.GetMediaResultResponse

/**
 * What the scrape syncing service tells the app's scrape listeners; they are [MediaStore]'s, so
 * the screens that follow a scrape hear it too.
 */
object ScrapeListenerHub {

    /** How long the last scan and upload of the scrape syncing service took, in milliseconds. */
    @Volatile
    var lastUsedMs = 0L

    /**
     * Result polling starts for the upload begun at [uploadStartTime] (its scrape id), with
     * [fileCount] files to be scraped.
     */
    fun onScrapePullStart(uploadStartTime: Long, fileCount: Int, result: GetMediaResultResponse) {
        Ln.logInfo("ScrapeListenerHub", "Scrape($uploadStartTime) pull start: $fileCount files")
        MediaStore.onMediaFetched(uploadStartTime, result)
    }
}
