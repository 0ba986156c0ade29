/*
 * Picks one resolution entry for a media file from a ready-made list and reports the result to a
 * consumer on the main thread. An empty list is treated as failure, so the code and message held
 * in the errCode and errMsg refs go to the consumer. Otherwise ResolutionUtils chooses an entry
 * for the m115drive source, and reportResolution passes it on together with the full list, or
 * reports a plain error if nothing was chosen.
 */
package com.netease.briritec.source

import com.netease.briritec.ResolutionUtils
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.withMain
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper
import kotlin.jvm.internal.Ref

internal suspend fun m115QueryResolutionPlayInfoOfMediaFileInner(
    resolutionList: List<ResolutionInfo>,
    tvId: String?,
    mediaFile: MediaFile,
    isMobile: Boolean,
    consumer: Consumer<ResolutionPlayResult>,
    errCode: Ref.IntRef,
    errMsg: Ref.ObjectRef<String?>,
) {
    if (resolutionList.isEmpty()) {
        withMain { reportEmptyResolution(consumer, errCode, errMsg) }
        return
    }
    // When tvId is non-null it wins over the file's own id as the key used for selection.
    val fileId = tvId ?: mediaFile.fileId()
    val resolution = ResolutionUtils.getResolution(
        sourceType = SourceType.m115drive,
        id = fileId,
        infoList = resolutionList,
        isMobile = isMobile
    )
    Ln.w("M115DiskSource", "queryResolutionPlayInfoOfMediaFileInner resolution result: ${resolution}, resolutionList: ${resolutionList}")
    withMain { reportResolution(resolution, consumer, resolutionList) }
}

/** Reports the error recorded while the resolution list was being built. */
private fun reportEmptyResolution(
    consumer: Consumer<ResolutionPlayResult>,
    errCode: Ref.IntRef,
    errMsg: Ref.ObjectRef<String?>,
) {
    ConsumerHelper.reportError(consumer, errCode.element, errMsg.element)
}

/** Hands the chosen entry and the whole list to the consumer; no choice is an error. */
private fun reportResolution(
    resolution: ResolutionInfo?,
    consumer: Consumer<ResolutionPlayResult>,
    resolutionList: List<ResolutionInfo>,
) {
    if (resolution != null) {
        consumer.onSuccess(ResolutionPlayResult(resolution, resolutionList))
    } else {
        ConsumerHelper.reportError(consumer)
    }
}
