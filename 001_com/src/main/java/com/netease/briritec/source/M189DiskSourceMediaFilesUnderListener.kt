/*
 * Converts one page of a directory-listing reply into MediaFile entries and drives retry, paging
 * and completion through runnables given to TaskExecutor. A transport error ends the call on the
 * consumer. A business failure with code -1 or 407 and retries left schedules a MediaQueryRunnable
 * after 3000 ms; any other failure posts a FailureNotifyRunnable. On success an auth-error status
 * hands off to M189RootListRunnable and ends. Otherwise folders and then files are converted, the
 * batch is posted, and the next page or the completion follows. startIndex, baseCount and
 * retryCount are passed unchanged into each follow-up runnable.
 */
package com.netease.briritec.source

import com.android.volley.VolleyError
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.libclouddisk.ProgressiveConsumer
import com.netease.libclouddisk.request.m189.FileListAO
import com.netease.libclouddisk.request.m189.M189PanListFileResponse

/**
 * 天翼云盘 - 查询某个目录下媒体文件的网络响应监听器，将返回的文件和文件夹转换为 MediaFile。
 */
class M189DiskSourceMediaFilesUnderListener(
    private val source: M189DiskSource,
    private val mRequestId: Long,
    private val mParentFile: MediaFile?,
    private val mRecursive: Boolean,
    private val startIndex: Int,
    private val baseCount: Int,
    private val consumer: ProgressiveConsumer<List<MediaFile>>,
    private val retryCount: Int
) : BaseNetworkListener<M189PanListFileResponse>() {

    // ========== onError：HTTP 错误（如 5xx 服务器错误）==========

    override fun onError(error: VolleyError) {
        error.printStackTrace()
        val details = String(error.networkResponse?.data ?: ByteArray(0), Charsets.UTF_8)
        Ln.logInfo("M189DiskSource", "doQueryMediaFilesUnder onError, $details")
        // 连接失败，其他错误
        TaskExecutor.post {
            // A lost connection is 101, any other transport error -1; the call then ends.
            consumer.onError(if (error is com.android.volley.NoConnectionError) 101 else -1, details)
            consumer.onProgress()
        }
    }

    // ========== onFailure：业务失败 ==========
    override fun onFailure(response: FailureResponse<M189PanListFileResponse>): Boolean {
        Ln.logInfo("M189DiskSource", "queryMediaFilesUnder(${mRequestId}) failed: code=${response.code} message=${response.message}")
        // 错误码为 -1/407 且仍有重试次数时，延迟重试
        if (listOf(-1, 407).contains(response.code) && retryCount > 0) {
            TaskExecutor.scheduleDelayed(
                    MediaQueryRunnable(
                            source, mParentFile, consumer, startIndex, retryCount, baseCount, mRequestId, 4
                    ), 3000
            )
            return false
        } else {
            // This branch covers every other code, and also -1 or 407 once retryCount is zero or
            // below.
            TaskExecutor.post(FailureNotifyRunnable(consumer, response, 1))
            return false
        }
    }

    // ========== onSuccess：数据获取成功 ==========
    override fun onSuccess(response: M189PanListFileResponse) {
        // 获取响应对象 : 将网络响应转换为具体类型
        var response: M189PanListFileResponse = response as M189PanListFileResponse
        // 获取文件列表 ：天翼云盘将文件和文件夹分开返回，需要合并
        val list: FileListAO? = response.fileListAO
        // 状态监控
        val status = response.code
        // The auth check runs before any entry is converted, so a reply flagged this way yields no
        // batch even if it carries files.
        if (source.isAuthError(status)) {
            Ln.logInfo("M189DiskSource", "doQueryMediaFilesUnder(${mRequestId}) token expired ${status} ${response.message}")
            // Token 过期
            TaskExecutor.post(M189RootListRunnable(consumer, source))
            // 结束本次查询
            TaskExecutor.post(ProgressiveCompletionRunnable(consumer, 16))
            // Returning here skips both paging and the normal completion, so the completion posted
            // just above is the only one for this call.
            return
        }

        // 天翼云盘 - 文件和文件夹的容器
        val files: ArrayList<MediaFile> = ArrayList<MediaFile>()
        // ---------- 第一步：收集文件夹 ----------
        val folders = list?.folderList
        if (folders != null && folders.isNotEmpty()) {
            for (folder in folders) {
                // Folders with a null id or a null or empty name are dropped silently.
                if ((null != folder.id) && !(folder.name.isNullOrEmpty())) {
                    // The folder gets the parent's path, which is null when no parent file was
                    // given, together with the recursive flag.
                    var addFile = M189MediaFile.fromFolder(source, folder, mParentFile?.filePath(), mRecursive)
                    files.add(addFile)
                }
            }
        }

        // ---------- 第二步：收集普通文件（视频/音频等）----------
        val fileInfos = list?.fileList
        if (fileInfos != null && !fileInfos.isEmpty()) {
            for (fileInfo in fileInfos) {
                if (fileInfo.hasIdAndName()) {
                    // Parent path and parent id are both null when mParentFile is null.
                    files.add(M189MediaFile.fromFileInfo(source, fileInfo, mParentFile?.filePath(), mParentFile?.fileId(), mRecursive))
                }
            }
        }

        // 通知业务层-文件列表已更新
        if (files.isEmpty().not()) {
            // baseCount counts the entries from earlier pages, so with 400 already fetched and 150
            // here the logged batch total is 550; the value is only logged.
            val totalSize = files.size + baseCount
            Ln.logError("M189DiskSource", "queryMediaFilesUnder(${mRequestId}) ${mParentFile}, start: ${startIndex}, batch: ${totalSize}")
            // A batch is posted only when this page produced entries, so an empty page sends no
            // data but can still reach completion below.
            TaskExecutor.post(ProgressiveQueryRunnable(consumer, files, 12))
        }

        // 本页返回数量达到 200，则继续拉取下一页
        if ((list?.count ?: 0) >= 200) {
            // Paging follows the server's count and not files.size, so entries filtered out above
            // still count toward 200; a missing list counts as 0 and goes to completion. This
            // page's files list is passed on to DiskQueryRunnable.
            TaskExecutor.execute(
                    DiskQueryRunnable(
                            source, mParentFile, consumer, startIndex, retryCount, baseCount, files, mRequestId, 5
                    )
            )
            // Returning keeps the completion below from being posted before the last page.
            return
        }
        // （之前分批拉取的文件个数+最新的文件个数）== 总文件个数
        val totalSize = baseCount + files.size
        Ln.logError("M189DiskSource", "queryMediaFilesUnder(${mRequestId}) ${mParentFile}, " +
                                             "start: ${startIndex},  total: ${totalSize}")
        // 通知业务层，文件列表更新完毕
        TaskExecutor.post(ProgressiveCompletionRunnable(consumer, 17))
    }
}
