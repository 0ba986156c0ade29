/*
 * Receives a download url and turns it into a ResolutionPlayResult for the given consumer,
 * choosing the path by the kind of media file. The url is first stored in the shared urlRef. Nfo
 * files are resolved directly from it on an IO coroutine. Local files go through SourceUrlUtils
 * with a ResolutionUrlConsumer. Any other file falls back to queuing the preview-info request
 * instead of producing a result here.
 */
package com.netease.briritec.source

import com.netease.briritec.ResolutionUtils
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.withMain
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper
import com.netease.libclouddisk.request.ali.AliPanVideoPreviewInfoRequest
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope

internal class ResolutionPlayInfoConsumer(
    private val urlRef: Ref.ObjectRef<String>,
    private val mediaFile: MediaFile,
    private val tvId: String?,
    private val source: AliDiskSource,
    private val request: AliPanVideoPreviewInfoRequest,
    private val isMobile: Boolean,
    private val consumer: Consumer<ResolutionPlayResult>
) : Consumer<String> {
    /**
     * A failed url lookup is not passed on to the consumer; the preview-info request is queued
     * instead.
     */
    override fun onError(code: Int, message: String) {
        addRequest(request)
    }

    override fun onSuccess(value: String) {
        urlRef.element = value
        // When tvId is null, the resolution id comes from casting mediaFile to AliMediaFile, so
        // that cast must hold here and in getResolution below.
        if (mediaFile.isNfo) {
            val resolutionList = mutableListOf<ResolutionInfo>()
            resolutionList.add(
                ResolutionInfo(
                    urlRef.element,
                    "downloadUrl",
                    tvId ?: (mediaFile as AliMediaFile).fileId
                )
            )
            GlobalScope.launchIO {
                val resolutionResult = ResolutionUtils.getResolution(
                    SourceType.alidrive,
                    tvId ?: (mediaFile as AliMediaFile).fileId,
                    resolutionList,
                    isMobile
                )
                Ln.logWarning(
                    "AliDiskSource",
                    "queryResolutionPlayInfoOfMediaFile resolution result: $resolutionResult, resolutionList: $resolutionList"
                )
                // The consumer is called on the main thread. A null resolution result is reported
                // through ConsumerHelper as an error rather than as a success.
                withMain {
                    if (resolutionResult == null) {
                        ConsumerHelper.reportError(consumer)
                        return@withMain
                    }
                    consumer.onSuccess(
                        ResolutionPlayResult(
                            resolutionResult,
                            resolutionList
                        )
                    )
                }
            }
        } else if (mediaFile.isLocal) {
            // The stored url is passed on so the real url can be resolved from it before
            // ResolutionUrlConsumer builds the result.
            SourceUrlUtils.resolveRealUrlAsync(
                mediaFile,
                source,
                ResolutionUrlConsumer(mediaFile, consumer, tvId, isMobile),
                urlRef.element
            )
        } else {
            // Files that are neither nfo nor local get no result from this consumer; the
            // preview-info request is queued the same way as on error.
            addRequest(request)
        }
    }
}
