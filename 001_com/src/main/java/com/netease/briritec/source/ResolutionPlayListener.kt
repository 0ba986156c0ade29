/*
 * Handles the play-info HTTP response for one media file. On success it logs the URL counts and
 * passes both URL lists to convertToM3u8, whose ConvertM3u8Callback fills the shared result list
 * and counts the latch down. On request failure it stores the code and message in the shared Ref
 * holders and counts the latch down itself, so the waiting side can read them.
 */
package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.M115HttpListener
import com.netease.libclouddisk.request.m115.M115PanVideoPlayResponse
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class ResolutionPlayListener(
    private val diskSource: M115DiskSource,
    private val mediaFile: MediaFile,
    private val fileId: String?,
    private val resultList: ArrayList<ResolutionInfo>,
    private val latch: CountDownLatch,
    private val errCode: Ref.IntRef,
    private val errMsg: Ref.ObjectRef<String>,
) : M115HttpListener<BaseResponse>(diskSource) {
    override fun onSuccess(response: BaseResponse) {
        // Any other response type throws ClassCastException here; after the cast, response is
        // smart-cast for the lines below.
        response as M115PanVideoPlayResponse

        val videoUrlList = response.data?.videoUrl
        val downUrlList = response.data?.downUrl
        Ln.w(
            "M115DiskSource", "queryResolutionPlayInfoOfMediaFileInner onSuccess, ${response.code}, ${response.message}, " +
                    "${response.state}, ${videoUrlList?.size}, ${downUrlList?.size}"
        )
        // A non-null fileId replaces the media file's own id, and this path leaves the latch to
        // the callback.
        diskSource.convertToM3u8(
            mediaFile, fileId ?: mediaFile.fileId(),
            videoUrlList, downUrlList, ConvertM3u8Callback(resultList, latch)
        )
    }

    override fun onRequestFailed(code: Int, message: String) {
        Ln.w(
            "M115DiskSource", "queryResolutionPlayInfoOfMediaFileInner onError, $code, $message"
        )

        errCode.element = code
        errMsg.element = message
        latch.countDown()
    }
}
