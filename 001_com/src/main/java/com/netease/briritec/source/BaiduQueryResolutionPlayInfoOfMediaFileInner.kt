/*
 * Turns an already fetched list of resolution options for a media file into one play choice and
 * hands it to the consumer on the main thread. ResolutionUtils picks the entry, keyed by tvId when
 * present and otherwise by the file id. The caller fills the two Ref holders, and they are read
 * only when the list is empty.
 */
package com.netease.briritec.source

import com.netease.briritec.ResolutionUtils
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.withMain
import com.netease.libclouddisk.ConsumerHelper
import com.netease.libclouddisk.Consumer
import kotlin.jvm.internal.Ref

class BaiduQueryResolutionPlayInfoOfMediaFileInner(
    val resolutionList: List<ResolutionInfo>,
    val tvId: String?,
    val mediaFile: MediaFile,
    val isMobile: Boolean,
    val consumer: Consumer<ResolutionPlayResult>,
    val errorCode: Ref.IntRef,
    val errorMsg: Ref.ObjectRef<String>
) {
    suspend operator fun invoke() {
        // An empty list ends the call at once. The error code and message are whatever the Ref
        // holders carry at invoke time, not at construction.
        if (resolutionList.isEmpty()) {
            withMain {
                ConsumerHelper.reportError(
                    consumer = consumer,
                    errorMsg = errorMsg.element,
                    errorCode = errorCode.element
                )
            }
            return
        }
        val resolutionPlayInfo = ResolutionUtils.getResolution(
            sourceType = SourceType.baidudrive,
            id = tvId ?: mediaFile.fileId(),
            infoList = resolutionList,
            isMobile = isMobile
        )
        Ln.logWarning(
            "BaiduDiskSource",
            "queryResolutionPlayInfoOfMediaFileInner resolution result: $resolutionPlayInfo, resolutionList: ${resolutionList}"
        )
        // The consumer is only notified on the main thread
        withMain {
            if (resolutionPlayInfo == null) {
                ConsumerHelper.reportError(consumer)
                return@withMain
            }
            // A success carries the chosen entry plus the full option list, so both reach the
            // consumer together.
            val resolutionPlayResult = ResolutionPlayResult(
                resolutionResult = resolutionPlayInfo,
                resolutionOptions = resolutionList
            )
            ConsumerHelper.reportSuccess(
                consumer = consumer,
                value = resolutionPlayResult
            )
        }
    }
}
