/*
 * Suspends while the offline cache manager pauses the task for a file path; a false result is only
 * logged, not thrown.
 */
package com.netease.briritec.activity

import com.netease.briritec.download.OfflineCacheManager
import com.netease.briritec.log.Ln

internal suspend fun pauseDownloadEmbyTask(activity: DetailDownloadActivity, filePath: String) {
    if (!OfflineCacheManager.pauseTask(
            activity,
            filePath
        )
    ) {
        Ln.log("DetailDownloadActivity", "pause $filePath failed, task not found in db")
    }
}
