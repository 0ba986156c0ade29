/*
 * Picks one entry from resolutionList via ResolutionUtils.getResolution for source m139drive, logs
 * the choice, then switches to the main thread to notify the consumer. A match yields a
 * ResolutionPlayResult carrying both the choice and the full list; no match becomes an error.
 */
package com.netease.briritec.source

import com.netease.briritec.ResolutionUtils
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.withMain
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper

internal suspend fun queryResolutionPlayInfoOfMediaFileInner(
    tvId: String?,
    mediaFile: MediaFile,
    resolutionList: List<ResolutionInfo>,
    isMobile: Boolean,
    consumer: Consumer<ResolutionPlayResult>,
) {
    val result = ResolutionUtils.getResolution(
        SourceType.m139drive,
        tvId ?: mediaFile.fileId(),
        resolutionList,
        isMobile
    )
    Ln.logWarning(
        "M139DiskSource",
        "queryResolutionPlayInfoOfMediaFile resolution result: $result, resolutionList: $resolutionList"
    )
    // Consumer callbacks run on main only after the lookup finishes.
    withMain {
        notifyResolutionPlayResult(result, consumer, resolutionList)
    }
}

/** Hands the chosen entry and the whole list to the consumer; no choice is an error. */
private fun notifyResolutionPlayResult(
    result: ResolutionInfo?,
    consumer: Consumer<ResolutionPlayResult>,
    resolutionList: List<ResolutionInfo>,
) {
    if (result != null) {
        consumer.onSuccess(ResolutionPlayResult(result, resolutionList))
    } else {
        ConsumerHelper.reportError(consumer)
    }
}
