/*
 * Detects downloads removed from the offline cache and updates the activity on its UI thread.
 * Tasks are queried for each source pair's file paths and turned into task keys, and each item
 * whose id is absent from those keys gets an update runnable.
 */
package com.netease.briritec.activity

import com.netease.briritec.adapter.DownloadItem
import com.netease.briritec.download.OfflineCacheManager
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.log.Ln

suspend fun updateRemovedDownloads(
    source2FilePathsMap: Map<Pair<String, String>, List<String>>,
    nonDefaultList: List<DownloadItem>,
    activity: DetailDownloadActivity
) {
    val dbTasks = arrayListOf<OfflineCacheTask>()
    for ((sourceNicknamePair, filePaths) in source2FilePathsMap) {
        dbTasks.addAll(OfflineCacheManager.queryTasks(sourceNicknamePair.first, sourceNicknamePair.second, filePaths))
    }
    val realTaskIds = arrayListOf<String>()
    for (task in dbTasks) {
        realTaskIds.add(
            DetailDownloadActivity.buildTaskKey(
                task.sourceType, task.sourceUserId,
                task.mediaFilePath
            )
        )
    }
    for (nonDefaultItem in nonDefaultList) {
        // Linear contains per item; an empty task list marks every item removed.
        if (!realTaskIds.contains(nonDefaultItem.id)) {
            Ln.log("DetailDownloadActivity", "onRealResume, ${nonDefaultItem.id} has removed, update")
            activity.runOnUiThread(ActionRunnable(activity, 6, nonDefaultItem))
        }
    }
    // Posted even when nothing was removed.
    activity.runOnUiThread(DetailDownloadRunnable(activity, 1))
}
