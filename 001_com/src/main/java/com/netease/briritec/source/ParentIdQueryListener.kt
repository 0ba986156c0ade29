/*
 * Handles one page of a folder listing keyed by parentId. Non-trashed entries become media files
 * and are posted to the consumer as one batch. The listener then either ends the walk with
 * onProgress or requests the next page through source.doQueryMediaFilesByParentId. Failures with
 * code -1 or 407 are retried after three seconds while retries remain, and other failures post
 * onError followed by onProgress. fetchedCount carries the running total into logs and later
 * calls.
 */
package com.netease.briritec.source

import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.M123HttpListener
import com.netease.libclouddisk.ProgressiveConsumer
import com.netease.libclouddisk.request.m123.M123PanListFileResponse

/**
 * 按照文件夹id批量获取媒体文件信息回调
 */
internal class ParentIdQueryListener(
    private val source: M123DiskSource,
    private val parentId: Long,
    private val parentPath: String,
    private val fetchedCount: Int,
    private val consumer: ProgressiveConsumer<List<MediaFile>>,
    private val retryCount: Int,
    private val startTime: Long
) :
    M123HttpListener<BaseResponse>(source) {

    override fun onRequestFailed(code: Int, message: String) {
        if (code in listOf(
                -1,
                407
            ) && retryCount > 0
        ) {
            val retryQueryTask = Runnable {
                // A retry repeats the same page: startTime and fetchedCount are passed unchanged,
                // and one retry is spent.
                source.doQueryMediaFilesByParentId(parentPath, consumer, retryCount - 1, startTime, fetchedCount, parentId)
            }
            TaskExecutor.scheduleDelayed(retryQueryTask, 3000L)
            return
        }
        Ln.logInfo(
            "M123DiskSource",
            "doQueryMediaFilesByParentId $parentPath return: $code $message"
        )
        // onProgress follows onError in the same posted task, just as onProgress closes a
        // successful walk.
        TaskExecutor.post { consumer.onError(code, message); consumer.onProgress() }
    }

    override fun onSuccess(response: BaseResponse) {
        val panResponse = response as M123PanListFileResponse
        val result = ArrayList<MediaFile>()
        panResponse.fileList?.apply {
            if (isNotEmpty()) {
                for (item in this) {
                    if (item.isNotTrashed()) {
                        result.add(M123MediaFile.fromFileInfo(source, item, null))
                    }
                }
            }
        }
        if (result.isNotEmpty()) {
            Ln.logInfo(
                "M123DiskSource",
                "doQueryMediaFilesByParentId($parentId) $parentPath batch: ${fetchedCount + result.size}"
            )
            TaskExecutor.post { consumer.onSuccess(result) }
        }
        // A negative lastFileId marks the final page.
        if (panResponse.lastFileId < 0) {
            Ln.logInfo(
                "M123DiskSource",
                "doQueryMediaFilesByParentId($parentId) $parentPath total: ${fetchedCount + result.size}"
            )
            TaskExecutor.post { consumer.onProgress() }
            return
        }
        // The next page starts after the last file of this one.
        TaskExecutor.execute {
            // Success does not reduce retryCount, and lastFileId fills the startTime slot as the
            // page cursor. For example, 100 already fetched plus 30 kept here gives 130.
            source.doQueryMediaFilesByParentId(parentPath, consumer, retryCount, panResponse.lastFileId, fetchedCount + result.size, parentId)
        }
    }
}
