/*
 * Finds the offline-cache task stored for this possibly null file's filePath(), or returns null.
 */
package com.netease.briritec.source

import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.download.internal.OfflineCacheDatabase
import com.netease.briritec.model.File

internal suspend fun File?.findDownloadTask(): OfflineCacheTask? {
    val absolutePath = this?.filePath()

    // A null receiver and an empty path both give null without querying the database.
    if (absolutePath.isNullOrEmpty()) {
        return null
    }

    val task =
        OfflineCacheDatabase.getInstance().offlineCacheTaskDao().findByFile(java.io.File(absolutePath))
            ?: return null

    if (!task.file.isFile) {
        return null
    }

    return task
}
