/*
 * Handles the HTTP reply to a quick resolution request for one file. A failed request is logged
 * and turned into a consumer error on the main thread. A successful reply is cast to the
 * video-play response, and its video and download URL lists go to the disk source for M3U8
 * conversion. The conversion callback later picks out the requested resolution.
 */
package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.briritec.utils.launchMain
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.M115HttpListener
import com.netease.libclouddisk.request.m115.M115PanVideoPlayResponse
import kotlinx.coroutines.GlobalScope

class QueryResolutionQuickRequestListener(
    private val diskSource: M115DiskSource,
    private val mediaFile: MediaFile,
    private val tvId: String,
    private val resolution: String,
    private val consumer: Consumer<ResolutionInfo>
) : M115HttpListener<BaseResponse>(diskSource) {
    override fun onRequestFailed(errorCode: Int, message: String) {
        Ln.w("M115DiskSource", "queryResolutionQuick onError, ${errorCode}, $message")

        GlobalScope.launchMain { reportQuickFailure(consumer) }
    }

    override fun onSuccess(response: BaseResponse) {
        response as M115PanVideoPlayResponse
        // Either list may be null when the reply has no data, and convertToM3u8 receives them as
        // they are.
        val videoUrlList = response.data?.videoUrl
        val downloadUrlList = response.data?.downUrl
        Ln.w("M115DiskSource", "queryResolutionQuick onSuccess, ${response.code}, ${response.message}, ${response.state}, ${videoUrlList?.size}, ${downloadUrlList?.size}")

        diskSource.convertToM3u8(mediaFile, tvId, videoUrlList, downloadUrlList, QuickResolutionConvertCallback(resolution, consumer))
    }
}
