/*
 * Receives the response to a single-file lookup and checks the first returned entry. If that entry
 * is not trashed and has the expected fileId, the consumer gets a media file built with the known
 * filePath. Every other outcome becomes a 403 error.
 */
package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.M123HttpListener
import com.netease.libclouddisk.request.m123.M123PanFileInfoResponse

/**
 * 根据URI获取到媒体文件信息的回调
 */
internal class MediaFileByUriListener(
    private val consumer: Consumer<MediaFile>,
    private val fileId: String,
    private val source: M123DiskSource,
    private val filePath: String
) : M123HttpListener<BaseResponse>(null) {
    override fun onRequestFailed(code: Int, message: String) {
        Ln.logWarning(
            "M123DiskSource",
            "queryMediaFileByUri onError, $code, $message"
        )
        consumer.onError(code, message)
    }

    override fun onSuccess(response: BaseResponse) {
        val panResponse = response as M123PanFileInfoResponse
        val data = panResponse.fileList
        Ln.logWarning("M123DiskSource", "queryMediaFileByUri onSuccess, ${data?.size}")
        // An empty list and a null list both end in the same 403 error, but each is logged
        // differently.
        if (data != null && data.isEmpty()) {
            Ln.logInfo("M123DiskSource", "queryMediaFileByUri file not exist")
            consumer.onError(403, "File Not Found")
            return
        }
        if (data != null) {
            val item = data.firstOrNull()
            // Only the first entry is checked, so if its id differs from fileId the lookup fails
            // even when a later entry would match.
            if (item != null && item.isNotTrashed() && item.fileId == fileId) {
                consumer.onSuccess(M123MediaFile.fromFileInfo(source, item, filePath))
                return
            }
        }
        Ln.logInfo("M123DiskSource", "queryMediaFileByUri, data invalid")
        consumer.onError(403, "File Not Found")
    }
}
