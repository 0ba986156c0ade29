/*
 * Completes the download URL branch of the quick play query by turning a returned URL into a play
 * entry for the consumer.
 */
package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.libclouddisk.ConsumerHelper
import com.netease.libclouddisk.Consumer

/**
 * Wraps a download URL as a ResolutionInfo tagged downloadUrl, the same tag
 * BaiduQueryResolutionQuick checks when it chooses this path.
 */
class QueryResolutionQuickDownloadConsumer(
    private val mediaFile: MediaFile,
    private val consumer: Consumer<ResolutionInfo>,
    private val tvId: String?,
    private val source: BaiduDiskSource
) : Consumer<String> {
    override fun onSuccess(value: String) {
        Ln.logError(
            "BaiduDiskSource",
            "queryResolutionQuick download url = $value, fileId: ${mediaFile.fileId()}"
        )
        // The entry carries the source's user agent built with true. Its id falls back to the file
        // id when tvId is null.
        val resolutionPlayInfoEntity = ResolutionInfo(
            resolution = "downloadUrl",
            id = tvId ?: mediaFile.fileId(),
            ua = source.buildUserAgent(true),
            url = value
        )
        consumer.onSuccess(resolutionPlayInfoEntity)
    }

    override fun onError(errno: Int, message: String) {
        Ln.logInfo("BaiduDiskSource", "queryResolutionQuick download url failure $errno $message")
        // The downstream consumer gets a generic error, and the errno and message reach only the
        // log.
        ConsumerHelper.reportError(
            consumer = consumer
        )
    }
}
