/*
 * Picks a resolution for quick play of an M123 media file. If ResolutionUtils has no choice
 * stored, or the stored choice is the download URL, the file's download URL is resolved and
 * emitted. Otherwise a resolution request for the stored choice is queued, with a
 * ResolutionQuickListener reporting to the consumer.
 */
package com.netease.briritec.source

import com.netease.briritec.ResolutionUtils
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.utils.launchMain
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper
import com.netease.libclouddisk.request.m123.M123PanResolutionRequest
import kotlinx.coroutines.GlobalScope

internal suspend fun M123DiskSource.queryResolutionQuick(
    tvId: String?,
    mediaFile: MediaFile,
    consumer: Consumer<ResolutionInfo>,
) {
    val resolvedId = ResolutionUtils.getResolutionForQuickPlay(SourceType.m123drive, tvId ?: mediaFile.fileId())
    // A missing choice and the "downloadUrl" marker both take the download-URL path.
    if (resolvedId == null || resolvedId == "downloadUrl") {
        val resultFiles = resolveDownloadUrl(listOf(mediaFile)).first
        val downloadUrl = resultFiles.firstOrNull()?.getPathFor(this)
        // If no file was resolved, or the file has no path for this source, the consumer gets the
        // helper's generic error on the main thread.
        if (downloadUrl == null) {
            GlobalScope.launchMain { ConsumerHelper.reportError(consumer) }
            return
        }
        Ln.w("M123DiskSource", "queryResolutionQuick DOWNLOAD_URL: $downloadUrl")
        GlobalScope.launchMain { emitDownloadResolution(consumer, downloadUrl, tvId, mediaFile) }
        return
    }

    // accessToken is asserted non-null, so building the request throws if the source has no token.
    val request =
        M123PanResolutionRequest(
            tokenType,
            accessToken!!,
            mediaFile.fileId(),
            ResolutionQuickListener(resolvedId, consumer, tvId, mediaFile),
        )
    addRequest(request)
}
