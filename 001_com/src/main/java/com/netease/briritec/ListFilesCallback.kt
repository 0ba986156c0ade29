/*
 * Handles one page of a directory listing started by BaiduDiskSource.listDirectory. A failure is
 * retried after a delay or reported. On success the entries become MediaFile objects, are posted
 * to cb on the main handler as a batch, and then either NextPageTask fetches the following page or
 * completion is posted. cb therefore sees batches followed by one completion, or a failure.
 */
package com.netease.briritec

import com.netease.libclouddisk.request.baidu.BaiduPanListResponse
import concurrent.AppExecutors
import dispatch.ListBatchRunnable
import log.AppLogger
import network.BaseResponse
import network.ListCallback
import network.ResponseCallback
import sources.ListCompleteRunnable
import sources.ListFailureRunnable
import sources.ListRetryTask
import sources.NextPageTask

/**
 * start is the offset this page was requested at, loadedCount counts entries from earlier pages,
 * and retryCount is the remaining retry budget.
 */
class ListFilesCallback(
    private val loadedCount: Int,
    private val start: Int,
    private val retryCount: Int,
    private val time: Long,
    private val diskSource: BaiduDiskSource,
    private val cb: ListCallback<List<MediaFile>>,
    private val path: String
) : ResponseCallback(diskSource) {
    public override fun onError(errorCode: Int, s: String?) {
        // Any error except 401 is retried after 3 s while retryCount is positive. A 401, or a
        // budget of zero or less, is reported to cb as a failure.
        if (errorCode != 401 && retryCount > 0) {
            AppExecutors.executeDelayed(
                ListRetryTask(
                    start,
                    retryCount,
                    loadedCount,
                    time,
                    diskSource,
                    cb,
                    path
                ),
                3000L
            )
            return
        }
        AppLogger.error(
            "BaiduDiskSource",
            "queryMediaFilesUnder($time) failed: code=$errorCode message=$s"
        )
        AppExecutors.mainHandler
            .post(
                ListFailureRunnable(
                    errorCode,
                    0,
                    cb,
                    s
                )
            )
    }

    public override fun onSuccess(m: BaseResponse) {
        val baiduDiskSource = diskSource
        val m2 = m as BaiduPanListResponse
        val arrayList =
            ArrayList<MediaFile>()
        val listA = m2.list
        // A missing or empty list posts no batch but still reaches the completion branch below.
        if (listA != null && !listA.isEmpty()) {
            val iterator = listA.iterator()
            while (iterator.hasNext()) {
                val fileInfo = iterator.next()
                arrayList.add(
                    BaiduMediaFile.Factory.fromFileInfo(
                        baiduDiskSource,
                        fileInfo
                    )
                )
            }
        }
        if (!arrayList.isEmpty()) {
            AppLogger.info(
                "AliDiskSource",
                "queryMediaFilesUnder($time) $path batch: " + arrayList.size
            )
            AppExecutors.mainHandler.post(
                ListBatchRunnable(
                    cb,
                    8,
                    arrayList
                )
            )
        }
        // A full page means there may be more entries to fetch
        if (listA != null && listA.size >= 100) {
            AppExecutors.execute(
                NextPageTask(
                    baiduDiskSource,
                    path,
                    cb,
                    start,
                    retryCount,
                    loadedCount,
                    arrayList,
                    time
                )
            )
        } else {
            AppLogger.info(
                "AliDiskSource",
                "queryMediaFilesUnder($time) $path total: " + (arrayList.size + loadedCount)
            )
            AppExecutors.mainHandler.post(
                ListCompleteRunnable(
                    cb,
                    1
                )
            )
        }
    }
}
