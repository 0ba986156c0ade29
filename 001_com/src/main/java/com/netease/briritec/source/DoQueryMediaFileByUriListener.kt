/*
 * Handles the reply to a Baidu file-info query and turns it into a single outcome for
 * outerListener. On a failed request with a non-empty filePath, or an empty reply list with one, a
 * further task takes over through TaskExecutor.execute (BaiduQueryRetryTask or BaiduQueryTask).
 * Without a path, the listener is told of the failure through TaskExecutor.post instead. A
 * non-empty reply is scanned for the entry whose path equals filePath: that entry becomes a
 * BaiduMediaFile for onSuccess, and no match posts BaiduFileNotFoundTask.
 */
package com.netease.briritec.source

import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.BaiduHttpListener
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.request.baidu.BaiduPanFileInfoResponse

class DoQueryMediaFileByUriListener(
    private val source: BaiduDiskSource,
    private val filePath: String?,
    private val outerListener: Consumer<MediaFile>
) : BaiduHttpListener<BaseResponse>(source) {

    override fun onRequestFailed(code: Int, message: String) {
        // Copied to a local so the null-or-empty check narrows it to a non-null String for the
        // retry task's constructor.
        val localFilePath = filePath
        if (!localFilePath.isNullOrEmpty()) {
            TaskExecutor.execute(
                BaiduQueryRetryTask(source, localFilePath, message, outerListener, code)
            )
        } else {
            Ln.logInfo("BaiduDiskSource", "doQueryMediaFileByUri error: $message")
            TaskExecutor.post(
                ConsumerNotifyRunnable(
                    outerListener,
                    code,
                    message,
                    0
                )
            )
        }
    }

    override fun onSuccess(response: BaseResponse) {
        val fileInfoResponse = response as BaiduPanFileInfoResponse
        if (fileInfoResponse.list.isEmpty()) {
            Ln.logInfo("BaiduDiskSource", "doQueryMediaFileByUri failed: empty response")
            val localFilePath = filePath
            if (!localFilePath.isNullOrEmpty()) {
                // Fall back to looking the file up by its path
                TaskExecutor.execute(
                    BaiduQueryTask(
                        source,
                        localFilePath,
                        outerListener,
                        1
                    )
                )
            } else {
                TaskExecutor.post(BaiduFileNotFoundTask(outerListener, 2))
            }
        } else {
            // Only the first entry whose path equals filePath is delivered, and break stops the
            // scan so outerListener gets one success; match stays false only when no entry is
            // equal.
            var match = false
            for (f in fileInfoResponse.list) {
                Ln.logError(
                    "BaiduDiskSource",
                    "doQueryMediaFileByUri f.path=" + f.path + " filePath=" + filePath
                )
                if (f.path == filePath) {
                    match = true
                    val file = BaiduMediaFile.fromFileInfo(source, f)
                    TaskExecutor.post { outerListener.onSuccess(file) }
                    break
                }
            }
            if (!match) {
                Ln.logInfo(
                    "BaiduDiskSource",
                    "doQueryMediaFileByUri failed: no match path"
                )
                TaskExecutor.post(BaiduFileNotFoundTask(outerListener, 3))
            }
        }
    }
}
