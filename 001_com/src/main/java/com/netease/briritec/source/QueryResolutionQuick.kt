/*
 * Resolves one playable stream for a media file in quick-play mode. ResolutionUtils supplies a
 * preferred resolution key. When that key names a transcoding template, a video preview request is
 * queued, and its listener matches the finished transcoding tasks against the key. Otherwise the
 * code asks for the file's download URL instead. Each path ends by calling onSuccess or reporting
 * an error on the consumer.
 */
package com.netease.briritec.source

import com.netease.briritec.ResolutionUtils
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.utils.launchMain
import com.netease.libclouddisk.AliHttpListener
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper
import com.netease.libclouddisk.request.ali.AliPanVideoPreviewInfoRequest
import com.netease.libclouddisk.request.ali.AliPanVideoPreviewInfoResponse
import com.netease.libclouddisk.request.ali.LiveTranscodingTask
import kotlinx.coroutines.GlobalScope

internal suspend fun AliDiskSource.queryResolutionQuick(
    tvId: String?,
    mediaFile: MediaFile,
    consumer: Consumer<ResolutionInfo>
) {
    val key = tvId ?: mediaFile.fileId()
    val result = ResolutionUtils.getResolutionForQuickPlay(SourceType.alidrive, key)
    // A null key or the literal "downloadUrl" sends control to the download-URL branch, which is
    // the same label that branch gives its result.
    if (result != null && result != "downloadUrl") {
        val videoListener = object : AliHttpListener<BaseResponse>(this@queryResolutionQuick) {
            override fun onSuccess(response: BaseResponse) {
                // The cast assumes the request queued below only delivers preview-info responses.
                response as AliPanVideoPreviewInfoResponse
                val resolutionList: ArrayList<ResolutionInfo>
                val liveTranscodingTaskList: List<LiveTranscodingTask?>? =
                    response.videoPreviewPlayInfo?.liveTranscodingTaskList
                val size = liveTranscodingTaskList?.size
                Ln.logWarning("AliDiskSource", "queryResolutionQuick onSuccess, $size")
                val map =
                    mutableMapOf("QHD" to "1440", "FHD" to "1080", "HD" to "720", "SD" to "480", "LD" to "360")
                // Keeps only non-null tasks with status "finished" and a url; templateId is
                // force-unwrapped, so a finished task without one throws NullPointerException. A
                // null task list gives an empty list.
                resolutionList = liveTranscodingTaskList?.asSequence()?.filterNotNull()
                    ?.filter { it.status == "finished" && it.url != null }
                    ?.map {
                        ResolutionInfo(
                            id = tvId ?: mediaFile.fileId(),
                            resolution = it.templateId!!,
                            url = it.url!!,
                        )
                    }?.toCollection(ArrayList<ResolutionInfo>()) ?: arrayListOf()
                GlobalScope.launchMain {
                    // The quick-play key is compared with each task's templateId: a key of "FHD"
                    // matches only a finished task whose templateId is "FHD", and no match reports
                    // an error.
                    val resolutionInfo = resolutionList.firstOrNull { it.resolution == result }
                    if (resolutionInfo != null) {
                        consumer.onSuccess(resolutionInfo)
                    } else {
                        ConsumerHelper.reportError(consumer)
                    }
                }
            }

            override fun onRequestFailed(statusCode: Int, msg: String) {
                Ln.logWarning("AliDiskSource", "queryResolutionQuick onError, $statusCode, $msg")
                GlobalScope.launchMain {
                    ConsumerHelper.reportError(consumer)
                }
            }
        }
        // token is force-unwrapped, so this throws if the source holds no token yet; the cast
        // requires an AliMediaFile.
        addRequest(
            AliPanVideoPreviewInfoRequest(
                token!!,
                (mediaFile as AliMediaFile).driveId,
                mediaFile.fileId,
                false,
                videoListener
            )
        )
    } else {
        // Unlike the preview path, these callbacks call the consumer directly, without launchMain.
        queryDownloadUrl(mediaFile, object : Consumer<String> {
            override fun onSuccess(value: String) {
                Ln.logError("AliDiskSource", "queryResolutionQuick download url: $value, fileId: ${mediaFile.fileId()}")
                // The "downloadUrl" label marks a result that is a direct file URL rather than a
                // transcoded stream.
                consumer.onSuccess(
                    ResolutionInfo(
                        id = tvId ?: mediaFile.fileId(),
                        resolution = "downloadUrl",
                        url = value
                    )
                )
            }

            override fun onError(code: Int, message: String) {
                Ln.logInfo("AliDiskSource", "queryResolutionQuick download url failure $code $message")
                ConsumerHelper.reportError(consumer)
            }
        })
    }
}
