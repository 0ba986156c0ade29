/*
 * Reports the first available entry whose resolution matches result as a ResolutionInfo,
 * preferring tvId as the id; if none matches, ConsumerHelper reports a generic error.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper
import com.netease.libclouddisk.request.m123.M123PanResolutionResponse
import com.netease.libclouddisk.request.m123.M123ResolutionInfo

internal fun notifyQuickOnSuccess(
    response: M123PanResolutionResponse,
    result: String,
    consumer: Consumer<ResolutionInfo>,
    tvId: String?,
    mediaFile: MediaFile
) {
    // Picks the first available entry that matches the requested resolution
    response.fileList?.firstOrNull {
        // An exact string comparison on the raw resolution; only the reported value goes through
        // toResolutionValue.
        it.isAvailable() && it.resolution == result
    }?.let {
        consumer.onSuccess(
            ResolutionInfo(
                id = tvId ?: mediaFile.fileId(),
                resolution = M123ResolutionInfo.toResolutionValue(it.resolution!!),
                url = it.url!!
            )
        )
    } ?: ConsumerHelper.reportError(consumer)
}
