package com.netease.briritec.activity

import com.netease.briritec.adapter.DownloadItem
import kotlinx.coroutines.coroutineScope

/**
 * downloadCheck 中开始下载指定项
 * @param activity 当前Activity
 * @param item 下载项
 */
internal suspend fun startDownloadDespiteLowSpace(
    activity: DetailDownloadActivity,
    item: DownloadItem,
) = coroutineScope {
    // Starts this single item's download in its own coroutine scope.
    activity.startDownload(activity, item)
}
