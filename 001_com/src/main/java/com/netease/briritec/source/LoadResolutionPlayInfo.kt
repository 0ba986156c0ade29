/*
 * Picks a resolution for an alidrive media file from a given option list and passes it to the
 * consumer, or reports an error carrying the preview-info response when nothing is picked.
 */
package com.netease.briritec.source

import com.netease.briritec.ResolutionUtils
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.withMain
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper
import com.netease.libclouddisk.request.ali.AliPanVideoPreviewInfoResponse

internal suspend fun loadResolutionPlayInfo(
    tvId: String?,
    mediaFile: MediaFile,
    resolutionList: List<ResolutionInfo>,
    isMobile: Boolean,
    consumer: Consumer<ResolutionPlayResult>,
    response: AliPanVideoPreviewInfoResponse
) {
    // When tvId is null the file id is the lookup key; the cast throws ClassCastException if
    // mediaFile is not an AliMediaFile.
    val key = tvId ?: (mediaFile as AliMediaFile).fileId
    val result =
        ResolutionUtils.getResolution(SourceType.alidrive, key, resolutionList, isMobile)
    Ln.logWarning(
        "AliDiskSource",
        "queryResolutionPlayInfoOfMediaFile resolution result: $result, resolutionList: $resolutionList"
    )
    // The consumer is called inside withMain.
    withMain {
        if (result != null) {
            consumer.onSuccess(
                ResolutionPlayResult(
                    resolutionResult = result, resolutionOptions = resolutionList
                )
            )
        } else {
            // A null result from ResolutionUtils ends here, and the whole response goes into the
            // error message.
            ConsumerHelper.reportError(
                consumer, errorMsg = "adrive/v1.0/openFile/getVideoPreviewPlayInfo failure: $response"
            )
        }
    }

}
