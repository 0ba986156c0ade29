/*
 * Wraps a download URL in one resolution entry labelled "downloadUrl", keyed by the tv id or else
 * the file id, and hands it straight to the consumer.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer

internal fun queryResolutionQuickDownloadUrl(
    consumer: Consumer<ResolutionInfo>,
    downloadUrl: String,
    tvId: String?,
    mediaFile: MediaFile,
) {
    val downloadResolutionInfo = ResolutionInfo(
        downloadUrl,
        "downloadUrl",
        tvId ?: mediaFile.fileId())
    consumer.onSuccess(downloadResolutionInfo)
}
