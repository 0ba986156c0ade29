package com.netease.briritec.source

import com.netease.briritec.ResolutionUtils
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.withMain
import com.netease.libclouddisk.Consumer
import kotlin.jvm.internal.Ref

/**
 * Picks one resolution entry for a file with ResolutionUtils and reports it to the consumer.
 */
internal suspend fun queryResolutionPlayInfoOfMediaFileInner8(
    resolutionList: List<ResolutionInfo>,
    tvId: String?,
    mediaFile: MediaFile,
    isMobile: Boolean,
    consumer: Consumer<ResolutionPlayResult>,
    errCode: Ref.IntRef,
    errMsg: Ref.ObjectRef<String?>,
) {
    // An empty list goes to reportEmptyResolution and returns before ResolutionUtils.getResolution
    // is ever called.
    if (resolutionList.isEmpty()) {
        withMain { reportEmptyResolution(consumer, errCode, errMsg) }
        return
    }
    // tvId wins when present; the media file's own id is used only if tvId is null.
    val fileId = tvId ?: mediaFile.fileId()
    val resolution = ResolutionUtils.getResolution(
        sourceType = SourceType.m115drive,
        fileId = fileId,
        resolutionList = resolutionList,
        usingMobileNetwork = isMobile
    )
    Ln.w("M115DiskSource", "queryResolutionPlayInfoOfMediaFileInner resolution result: ${resolution}, resolutionList: ${resolutionList}")
    // The consumer is called on the main thread and gets the full list along with the chosen
    // entry.
    withMain { reportResolution(resolution, consumer, resolutionList) }
}
