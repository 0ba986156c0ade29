/*
 * Takes the download URL of a media file and passes it to SourceUrlUtils to resolve into a real
 * play URL. PlayUrlSuccessConsumer is chained in to finish the request with the same consumer,
 * tvId, resolutionList and isMobile.
 */
package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.briritec.utils.launchMain
import com.netease.libclouddisk.Consumer
import kotlinx.coroutines.GlobalScope

internal class RealUrlQueryConsumer(
    private val source: BaiduDiskSource,
    private val mediaFile: MediaFile,
    private val consumer: Consumer<ResolutionPlayResult>,
    private val tvId: String?,
    private val resolutionList: ArrayList<ResolutionInfo>,
    private val isMobile: Boolean
) : Consumer<String> {
    override fun onError(code: Int, message: String) {
        Ln.logInfo("BaiduDiskSource", "queryResolutionPlayInfoOfMediaFileInner download url failure $code $message")
        // The error is moved onto the main thread with GlobalScope.launchMain instead of being
        // forwarded on the callback thread.
        GlobalScope.launchMain { consumer.onError(code, message) }
    }

    override fun onSuccess(value: String) {
        Ln.e("BaiduDiskSource", "queryResolutionPlayInfoOfMediaFileInner download url = $value, mediaFile.fileId(): ${mediaFile.fileId()}")
        //根据下载链接获取真实的播放链接
        SourceUrlUtils.resolveRealUrlAsync(
            mediaFile,
            source,
            PlayUrlSuccessConsumer(
                source,
                mediaFile,
                consumer,
                tvId,
                resolutionList,
                isMobile
            ),
            value
        )
    }
}
