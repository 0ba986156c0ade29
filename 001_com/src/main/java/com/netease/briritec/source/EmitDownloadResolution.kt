/*
 * Wraps a download URL in a resolution tagged "downloadUrl" for the consumer, keyed by tvId, else
 * the file id.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer

internal fun emitDownloadResolution(
    consumer: Consumer<ResolutionInfo>,
    downloadUrl: String,
    tvId: String?,
    mediaFile: MediaFile
) {
    consumer.onSuccess(
        ResolutionInfo(
            downloadUrl,
            "downloadUrl",
            tvId ?: mediaFile.fileId()
        )
    )
}
