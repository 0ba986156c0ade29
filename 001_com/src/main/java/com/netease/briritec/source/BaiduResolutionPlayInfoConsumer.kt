/*
 * Turns a download URL into a ResolutionPlayResult. The URL is appended to resolutionList as a
 * "downloadUrl" entry, keyed by tvId or by the file id when tvId is null.
 * ResolutionUtils.getResolution then picks an entry on an IO coroutine, and the result or an error
 * reaches the consumer on the main thread. If the download URL cannot be fetched, the error goes
 * straight to consumer.onError on the main thread.
 */
package com.netease.briritec.source

import com.netease.briritec.ResolutionUtils
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.launchMain
import com.netease.briritec.utils.withMain
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper
import kotlinx.coroutines.GlobalScope

class BaiduResolutionPlayInfoConsumer(
    source: BaiduDiskSource,
    private val mediaFile: MediaFile,
    private val consumer: Consumer<ResolutionPlayResult>,
    private val tvId: String?,
    private val resolutionList: ArrayList<ResolutionInfo>,
    private val isMobile: Boolean
) : Consumer<String> {
    override fun onError(code: Int, message: String) {
        Ln.logInfo("BaiduDiskSource", "queryResolutionPlayInfoOfMediaFileInner download url failure $code $message")
        GlobalScope.launchMain {
            consumer.onError(code, message)
        }
    }

    override fun onSuccess(value: String) {
        Ln.logError("BaiduDiskSource", "queryResolutionPlayInfoOfMediaFileInner download url = ${value}, mediaFile.fileId(): ${mediaFile.fileId()}")

        val defaultResolutionInfo = ResolutionInfo(
            value,
            "downloadUrl",
            tvId ?: mediaFile.fileId(),
            "pan.baidu.com"
        )
        // The list belongs to the caller and is changed here. The added entry is one of the
        // candidates getResolution chooses from, and it is part of the list passed on in the
        // result.
        resolutionList.add(defaultResolutionInfo)
        GlobalScope.launchIO {
            val resolution = ResolutionUtils.getResolution(
                SourceType.baidudrive,
                tvId ?: mediaFile.fileId(),
                resolutionList,
                isMobile
            )
            Ln.logWarning("BaiduDiskSource", "queryResolutionPlayInfoOfMediaFileInner resolution result: $resolution, resolutionList: $resolutionList")
            withMain {
                // A null resolution means no entry was chosen, so the consumer gets the helper's
                // generic error instead of a result.
                if (resolution != null) {
                    consumer.onSuccess(
                        ResolutionPlayResult(
                            resolution,
                            resolutionList
                        )
                    )
                } else {
                    ConsumerHelper.reportError(consumer)
                }
            }
        }
    }
}
