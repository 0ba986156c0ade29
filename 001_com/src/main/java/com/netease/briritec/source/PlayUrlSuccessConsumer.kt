/*
 * Turns a resolved real play URL into the final ResolutionPlayResult. It appends that URL to
 * resolutionList as a "downloadUrl" entry. It then picks a resolution on an IO coroutine and
 * delivers the result to the downstream consumer on the main thread. Failures from the real-URL
 * lookup go straight to the consumer.
 */
package com.netease.briritec.source

import com.netease.briritec.ResolutionUtils
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.withMain
import com.netease.libclouddisk.Consumer
import kotlinx.coroutines.GlobalScope

internal class PlayUrlSuccessConsumer(
    source: BaiduDiskSource,
    private val mediaFile: MediaFile,
    private val consumer: Consumer<ResolutionPlayResult>,
    private val tvId: String?,
    private val resolutionList: ArrayList<ResolutionInfo>,
    private val isMobile: Boolean
) : Consumer<String> {
    override fun onError(code: Int, message: String) {
        Ln.logInfo("BaiduDiskSource", "queryResolutionPlayInfoOfMediaFileInner queryRealUrl failure $code $message")
        // This call runs on whatever thread invoked onError, with no switch to the main thread.
        consumer.onError(code, message)
    }

    override fun onSuccess(value: String) {
        // The list is changed here on the callback thread, before the coroutine starts, so
        // getResolution already sees this entry.
        resolutionList.add(
            ResolutionInfo(
                url = value,
                resolution = "downloadUrl",
                id = tvId ?: mediaFile.fileId(),
                ua = "pan.baidu.com"
            )
        )

        GlobalScope.launchIO {
            val reslution = ResolutionUtils.getResolution(
                sourceType = SourceType.baidudrive,
                id = tvId ?: mediaFile.fileId(),
                infoList = resolutionList,
                isMobile = isMobile
            )
            Ln.w("BaiduDiskSource", "queryResolutionPlayInfoOfMediaFileInner queryRealUrl: $reslution, resolutionList: $resolutionList")
            withMain {
                // A null resolution from getResolution becomes the consumer's no-argument onError,
                // with no code or message.
                reslution?.let {
                    consumer.onSuccess(ResolutionPlayResult(reslution, resolutionList))
                } ?: consumer.onError()
            }
        }
    }
}
