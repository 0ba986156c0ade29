/*
 * Holds one download row's identity, its source as either a file or embyDownloadInfo, and mutable
 * progress fields that are updated in place.
 */
package com.netease.briritec.adapter

import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.model.File
import com.netease.briritec.source.DownloadSource

data class DownloadItem(
    val id: String,
    val nickname: String,
    val name: String,
    val file: File?,
    val embyDownloadInfo: DownloadSource.EmbyDownloadInfo?,
    var status: DetailDownloadStatus = DetailDownloadStatus.DEFAULT,
    var sofar: Long = 0L,
    var total: Long = 0L,
    var speed: Long = 0L,
    var lastSpeed: Long = 0L,
    var failReason: OfflineCacheTask.Reason? = null,
) {
    /**
     * The file's source type wins when the file has one; otherwise the embyDownloadInfo's is used,
     * and the result is null when neither gives a value.
     */
    fun getSourceType(): String? {
        return file?.drivePathInfo?.sourceType ?: embyDownloadInfo?.sourceType
    }
}
