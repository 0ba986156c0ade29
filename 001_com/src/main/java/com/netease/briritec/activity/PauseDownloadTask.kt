/*
 * Pauses the offline cache task for a file path as a suspend call, logging rather than failing
 * when pauseTask returns false.
 */
package com.netease.briritec.activity

import com.netease.briritec.download.OfflineCacheManager
import com.netease.briritec.log.Ln

internal suspend fun pauseDownloadTask(activity: DetailDownloadActivity, filePath: String) {
    if (!OfflineCacheManager.pauseTask(
            activity,
            filePath
        )
    ) {
        Ln.log("DetailDownloadActivity", "pause $filePath failed, task not found in db")
    }
}
