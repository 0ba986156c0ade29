/*
 * Starts downloads for a whole list only if the offline cache task count stays within 300 after
 * adding every item in DEFAULT status. Otherwise it shows a cache-full toast and starts nothing.
 */
package com.netease.briritec.activity

import com.netease.briritec.R
import com.netease.briritec.adapter.DetailDownloadStatus
import com.netease.briritec.adapter.DownloadItem
import com.netease.briritec.download.OfflineCacheManager
import com.netease.briritec.utils.ToastUtil
import kotlinx.coroutines.coroutineScope

/**
 * 下载全部视频
 * @param itemList 下载列表
 * @param activity 当前Activity
 */
internal suspend fun handleDownloadAll(
    itemList: List<DownloadItem>,
    activity: DetailDownloadActivity,
) = coroutineScope {
    // 检查下载视频数量是否超过限制（最多 300 个）
    val currentCount = OfflineCacheManager.taskDao.count()
    if (currentCount >= 300) {
        ToastUtil.showResource(R.string.cache_list_full)
        return@coroutineScope
    }
    
    // 计算需要下载的默认状态项数量
    val toDownloadCount = itemList.filter { it.status === DetailDownloadStatus.DEFAULT }.size
    // Example: 250 stored tasks plus 60 DEFAULT items makes 310, which is rejected, while 240 plus
    // 60 makes exactly 300, which passes.
    if (toDownloadCount + currentCount > 300) {
        ToastUtil.showResource(R.string.cache_list_full)
        return@coroutineScope
    }
    
    // 启动下载任务
    itemList
        .forEach { item ->
            activity.startDownload(activity, item)
        }
}
