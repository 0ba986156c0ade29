package com.netease.briritec.source

import com.netease.briritec.ResolutionUtils
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.withMain
import com.netease.libclouddisk.Consumer

internal suspend fun queryResolutionPlayInfoOfMediaFileInner(
    tvId: String?,
    mediaFile: MediaFile,
    resolutionList: List<ResolutionInfo>,
    isMobile: Boolean,
    consumer: Consumer<ResolutionPlayResult>,
) {
    // The lookup key is tvId, or the media file's id when tvId is null.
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
    // The consumer is notified on the main thread, after the lookup finishes.
    withMain {
        notifyResolutionPlayResult(result, consumer, resolutionList)
    }
}
