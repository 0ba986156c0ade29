/*
 * Reports a direct URL as success with the fixed resolution "downloadUrl", using tvId or else the
 * file id.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer

internal fun M123DiskSource.notifyQuickResolutionUrl(
    consumer: Consumer<ResolutionInfo>,
    url: String,
    tvId: String?,
    mediaFile: MediaFile
) {
    consumer.onSuccess(
        ResolutionInfo(
            id = tvId ?: mediaFile.fileId(),
            resolution = "downloadUrl",
            url = url
        )
    )
}
