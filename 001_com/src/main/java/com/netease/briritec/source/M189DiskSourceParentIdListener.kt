/*
 * Handles replies to a listing by parent id and reaches the consumer only through runnables on
 * TaskExecutor. Unlike the directory listener, a transport error just posts a completion, and a
 * success is not checked for an auth error. Files are collected before folders. Each entry's cloud
 * flag depends only on whether sourceFileId is non-empty. A retry goes through DiskQueryRunnable
 * and the next page through MediaListQueryRunnable, both given the same startIndex, baseCount and
 * retryCount.
 */
package com.netease.briritec.source

import android.util.Log
import com.android.volley.VolleyError
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.libclouddisk.ProgressiveConsumer
import com.netease.libclouddisk.request.m189.M189PanListFileResponse

/**
 * 天翼云盘 - 根据 parentId 分页查询媒体文件列表的网络响应监听器
 *
 * - 成功：将返回的文件和文件夹转换为 MediaFile 列表，并通过 ProgressiveConsumer 通知上层
 * - 失败：错误码为 -1/407 且仍有重试次数时，延迟 3 秒后重试
 * - 本页返回数量达到 200 时，继续拉取下一页
 *
 * 由 [M189DiskSource] 的 doQueryMediaFilesByParentId 创建。
 *
 * @param startIndex 本次查询的起始位置
 * @param baseCount 之前已拉取的文件数量
 * @param retryCount 剩余重试次数
 * @param mRequestId 请求编号，用于日志
 */
class M189DiskSourceParentIdListener(
    private val startIndex: Int,
    private val baseCount: Int,
    private val retryCount: Int,
    private val mRequestId: Long,
    private val source: M189DiskSource,
    private val consumer: ProgressiveConsumer<List<MediaFile>>,
    private val parentId: String,
    private val sourceFileId: String?
) : BaseNetworkListener<M189PanListFileResponse>() {

    // ========== onError：HTTP 错误（如 5xx 服务器错误）==========

    override fun onError(error: VolleyError) {
        error.printStackTrace()
        // The whole stack trace is logged as text, and the error is not passed to the consumer.
        Ln.logInfo( "M189DiskSource", "doQueryMediaFilesByParentId onError, ${Log.getStackTraceString(error)}" )
        // 连接失败，其他错误
        TaskExecutor.post(ProgressiveCompletionRunnable(consumer, 15))
    }

    // ========== onFailure：业务失败 ==========

    override fun onFailure(response: FailureResponse<M189PanListFileResponse>): Boolean {
        Ln.logInfo( "M189DiskSource", "doQueryMediaFilesByParentId(${mRequestId}) failed: code=${response.code} message=${response.message}" )
        // 错误码为 -1/407 且仍有重试次数时，延迟重试
        if (listOf(-1, 407).contains(response.code) && retryCount > 0) {
            // The retry carries sourceFileId and parentId, so it repeats this same parent listing
            // after 3000 ms.
            TaskExecutor.scheduleDelayed(
                DiskQueryRunnable(retryCount, startIndex, baseCount, mRequestId,
                                  source, consumer, sourceFileId, parentId),
                3000
            )
            return false
        } else {
            // Reached for any other code, or for -1 or 407 when no retries are left.
            TaskExecutor.post(FailureNotifyRunnable(consumer, response, 0))
            return false
        }
    }

    // ========== onSuccess：数据获取成功 ==========

    override fun onSuccess(response: M189PanListFileResponse) {
        // 获取响应对象 : 将网络响应转换为具体类型
        var response = response as M189PanListFileResponse
        // 获取文件列表 ：天翼云盘将文件和文件夹分开返回，需要合并
        val list = response.fileListAO

        // 天翼云盘 - 文件和文件夹的容器
        val files: ArrayList<MediaFile> = ArrayList<MediaFile>()

        // ---------- 第一步：收集普通文件（视频/音频等）----------
        val fileInfos = list?.fileList
        if (fileInfos != null && !fileInfos.isEmpty()) {
            for (fileInfo in fileInfos) {
                if (fileInfo.hasIdAndName()) {
                    // True only when sourceFileId is non-null and non-empty; it is the same for
                    // every entry of a reply.
                    val addToDrive = !((sourceFileId == null) || sourceFileId.isEmpty())
                    // 将文件信息，转换为统一格式，放入容器
                    files.add(
                        M189MediaFile.fromFileInfo(source, fileInfo, fileType = parentId, isCloudType = addToDrive)
                    )
                }
            }
        }
        // ---------- 第二步：收集文件夹 ----------
        val folders = list?.folderList
        if (folders != null && !folders.isEmpty()) {
            for (folder in folders) {
                if ((null != folder.id) && !(folder.name.isNullOrEmpty())) {
                    val addToDrive = !((sourceFileId == null) || sourceFileId.isEmpty())
                    // Folders get a null parent path and the same cloud flag as the files.
                    files.add(M189MediaFile.fromFolder(source, folder, null, addToDrive))
                }
            }
        }

        // 通知业务层-文件列表已更新
        if (files.isEmpty().not()) {
            // With baseCount 200 and 35 entries on this page the logged batch total is 235; the
            // value is only logged.
            val totalSize = files.size + baseCount
            Ln.logError( "M189DiskSource", "doQueryMediaFilesByParentId(${mRequestId}), parentId: ${parentId}, start: ${startIndex}, batch: ${totalSize}" )
            TaskExecutor.post(ProgressiveQueryRunnable(consumer, files, 11))
        }

        // 本页返回数量达到 200，则继续拉取下一页
        if ((list?.count ?: 0) >= 200) {
            // The server's count decides paging, so entries dropped by the id and name checks
            // still count toward 200. A null list counts as 0 and leads to completion. This page's
            // files go into MediaListQueryRunnable.
            TaskExecutor.execute(
                MediaListQueryRunnable(startIndex, baseCount, files,
                                       source, sourceFileId, parentId,
                                       consumer, retryCount, mRequestId)
            )
            // The return keeps completion from being posted while more pages are still being
            // fetched.
            return
        }
        // （之前分批拉取的文件个数+最新的文件个数）== 总文件个数
        val totalSize = baseCount + files.size
        Ln.logError( "M189DiskSource", "doQueryMediaFilesByParentId(${mRequestId}), " +
                                              "parentId: ${parentId}, start: ${startIndex}, total: ${totalSize}" )
        // 通知业务层，文件列表更新完毕
        TaskExecutor.post(ProgressiveCompletionRunnable(consumer, 14))
    }
}
