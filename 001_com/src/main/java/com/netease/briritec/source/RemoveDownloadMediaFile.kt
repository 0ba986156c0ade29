/*
 * Deletes the offline-cache record at source.path followed by this file's filePath(). For
 * non-media files, the source also deletes related files by the relative path.
 */
package com.netease.briritec.source

import com.netease.briritec.download.internal.OfflineCacheDatabase

internal suspend fun MediaFile.removeFromDownload(source: DownloadSource) {
    if (isMedia) {
        val absolutePath =
            source.path + filePath()
        OfflineCacheDatabase.getInstance().offlineCacheTaskDao().deleteByPath(absolutePath)
    } else {
        val absolutePath = source.path + filePath()
        OfflineCacheDatabase.getInstance().offlineCacheTaskDao().deleteByPath(absolutePath)
        source.deleteRelatedFiles(filePath())
    }
}
