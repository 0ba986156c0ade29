/*
 * Picks how to start quick playback of a 115 file and reports the result to the consumer. The
 * choice depends on a cached resolution. If there is no cached value, or it equals "downloadUrl",
 * the file's direct download URL is resolved and sent on the main thread. Otherwise a video-play
 * request is sent, and its listener carries the cached resolution. If the download path fails, the
 * error is reported on the main thread.
 */
package com.netease.briritec.source

import com.netease.briritec.ResolutionUtils
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.launchMain
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper
import com.netease.libclouddisk.request.m115.M115PanVideoPlayRequest
import com.netease.libclouddisk.sendRequest
import kotlinx.coroutines.GlobalScope

suspend fun queryResolutionQuick(
    tvId: String?,
    mediaFile: MediaFile,
    source: M115DiskSource,
    consumer: Consumer<ResolutionInfo>
) {
    // When tvId is given it is used as the cache key instead of the file's own id. The same rule
    // picks the tvId handed to the listener below.
    val cleanedFileId = tvId ?: mediaFile.fileId()
    val cachedResolution: String? =
        ResolutionUtils.getResolutionForQuickPlay(SourceType.m115drive, cleanedFileId)

    if (cachedResolution == null || cachedResolution == "downloadUrl") {
        // No usable cached resolution: fall back to the file's download URL
        val resolveDownloadUrlSync = source.resolveDownloadUrl(arrayListOf(mediaFile))
        // Only the first resolved file is used. An empty result gives null, which leads to the
        // error branch.
        val resolvedFile = resolveDownloadUrlSync.first.firstOrNull()
        val downloadUrl = resolvedFile?.getPathFor(source)
        if (resolvedFile == null || downloadUrl == null) {
            GlobalScope.launchMain { ConsumerHelper.reportError(consumer) }
        } else {
            Ln.logWarning("M115DiskSource", "queryResolutionQuick DOWNLOAD_URL: $downloadUrl")
            GlobalScope.launchMain {
                emitDownloadResolution(
                    consumer,
                    downloadUrl,
                    tvId,
                    mediaFile
                )
            }
        }
    } else {
        // An M115MediaFile supplies its pickCode, and other files fall back to parentFileId. This
        // value and the access token are both force-unwrapped, so if either is null the call
        // throws before any request is sent.
        val parentFileId = (mediaFile as? M115MediaFile)?.pickCode ?: mediaFile.parentFileId
        val request = M115PanVideoPlayRequest(
            accessToken = source.accessToken!!,
            pickCode = parentFileId!!,
            listener = QueryResolutionQuickRequestListener(
                diskSource = source,
                mediaFile = mediaFile,
                tvId = tvId ?: mediaFile.fileId(),
                resolution = cachedResolution,
                consumer = consumer
            )
        )
        // The response is not awaited here. The listener handles it and reports to the consumer.
        request.sendRequest()
    }
}
