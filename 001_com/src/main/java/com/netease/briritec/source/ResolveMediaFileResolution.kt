/*
 * Turns a collected resolution list into a single play result. An empty list reports the stored
 * error code and message. Otherwise ResolutionUtils.getResolution picks a target for this id and
 * network type. The consumer is called inside withMain in every branch, with either the chosen
 * entry plus all options or a generic error.
 */
package com.netease.briritec.source

import com.netease.briritec.ResolutionUtils
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.withMain
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper
import kotlin.jvm.internal.Ref

internal suspend fun M123DiskSource.resolveMediaFileResolution(
    tvId: String?,
    mediaFile: MediaFile,
    resolutionList: List<ResolutionInfo>,
    mobileNetwork: Boolean,
    consumer: Consumer<ResolutionPlayResult>,
    errCode: Ref.IntRef,
    errMsg: Ref.ObjectRef<String>
) {
    // After a successful but empty response, the error holders still hold whatever values they
    // started with.
    if (resolutionList.isEmpty())
        withMain {
            consumer.onError(errCode.element, errMsg.element)
        }
    else {
        // The mobile flag lets the choice differ by network type.
        val targetResolutionInfo = ResolutionUtils.getResolution(
            sourceType = SourceType.m123drive,
            id = tvId ?: mediaFile.fileId(),
            infoList = resolutionList,
            isMobile = mobileNetwork
        )

        Ln.logWarning(
            "M123DiskSource",
            "queryResolutionPlayInfoOfMediaFileInner resolution result: $targetResolutionInfo, resolutionList: $resolutionList"
        )

        withMain {
            if (targetResolutionInfo != null)
                consumer.onSuccess(
                    ResolutionPlayResult(
                        resolutionResult = targetResolutionInfo,
                        resolutionOptions = resolutionList
                    )

                )
            else
                ConsumerHelper.reportError(consumer)
        }
    }
}
