/*
 * Finds the offline-cache task stored for this Emby media source's filePath(), or returns null.
 */
package com.netease.briritec.source

import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.download.internal.OfflineCacheDatabase
import com.netease.libclouddisk.request.emby.EmbyMediaSource

internal suspend fun EmbyMediaSource.findDownloadTask(): OfflineCacheTask? {
    val absolutePath = filePath()

    if (absolutePath.isEmpty()) {
        return null
    }

    val task =
        OfflineCacheDatabase.getInstance().offlineCacheTaskDao().findByFile(java.io.File(absolutePath))
            ?: return null

    // A stored task whose file is gone or is not a regular file counts as not found.
    if (!task.file.isFile) {
        return null
    }

    return task
}
