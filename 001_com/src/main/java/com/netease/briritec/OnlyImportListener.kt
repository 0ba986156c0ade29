/*
 * Handles the server reply to an import-only add request. On success it swaps the new file
 * instances into the shared map under its lock, queues nested-file cleanup and a save on
 * MediaFileManager's handler thread, and reports to an AddAndImportConsumer on the main thread. On
 * error or failure it reports -1 with the error text; the consumer counts down its latch either
 * way and also clears its import flag on error.
 */
package com.netease.briritec

import com.android.volley.VolleyError
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.event.MediaFileUpdatedEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AddMediaFileResponse
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.Source
import org.greenrobot.eventbus.EventBus

// onlyImport 请求的回调，结果交给 addAndImportConsumer
class OnlyImportListener(
    private val mediaFiles: ArrayList<MediaFile>,
    private val notifyUpdated: Boolean,
    private val source: Source,
    private val listener: AddAndImportConsumer
) : BaseNetworkListener<AddMediaFileResponse>() {
    override fun onSuccess(response: AddMediaFileResponse) {
        Ln.logWarning("MediaFileManager", "onlyImport AddMediaFileRequest onSuccess")
        synchronized(MediaFileManager.selectedMediaFilesSet) {
            // Same replace-in-place sequence as MediaFileManager.add, since addAll alone would
            // keep old equal instances.
            MediaFileManager.selectedMediaFilesSet.getOrPut(source) { hashSetOf() }.addAll(mediaFiles)
            // 用新的实例替换集合中已存在的相同文件
            MediaFileManager.selectedMediaFilesSet[source]?.removeIf { it in mediaFiles }
            MediaFileManager.selectedMediaFilesSet[source]?.addAll(mediaFiles)
        }

        mediaFiles.take(20).forEachIndexed { index, mediaFile ->
            Ln.logError("MediaFileManager", "onlyImport$index success ${mediaFile.filePath()}")
        }

        MediaFileManager.handler.post {
            MediaFileManager.removeNestedMediaFiles(source)
            MediaFileManager.saveMediaFiles(source, System.currentTimeMillis())
        }
        // Unlike add, the consumer is called on the main thread, and it may run before the
        // handler-thread save.
        TaskExecutor.postMain {
            listener.onSuccess(mediaFiles)
        }
        if (notifyUpdated) EventBus.getDefault().post(MediaFileUpdatedEvent())
    }

    override fun onError(error: VolleyError) {
        Ln.logError("MediaFileManager", "onlyImport AddMediaFileRequest onError $error")
        TaskExecutor.postMain {
            listener.onError(-1, error.toString())
        }
    }

    override fun onFailure(response: FailureResponse<AddMediaFileResponse>): Boolean {
        Ln.logInfo("MediaFileManager", "onlyImport AddMediaFileRequest onFailure $response")
        TaskExecutor.postMain {
            listener.onError(-1, response.toString())
        }
        return true
    }
}
