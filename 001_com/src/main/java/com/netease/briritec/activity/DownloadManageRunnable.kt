/*
 * Applies a bulk action to the download list shown by the activity, with kind choosing it: 0
 * resumes every paused or failed download, 1 pauses every running or pending one, and any other
 * value cancels both queued bulk runnables and then posts the pause one again. Kinds 0 and 1 first
 * submit a relabelled copy of the list so the screen changes at once. They then hand the matching
 * paths to OfflineCacheManager inside Dispatchers.IO.
 */
package com.netease.briritec.activity

import com.netease.briritec.adapter.DownloadManageAdapter
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.download.OfflineCacheManager
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.utils.launchMain
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.withContext

class DownloadManageRunnable(val activity: DownloadManageActivity, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                // Both the new adapter list and the path list are built from this one snapshot, so
                // paths are picked by each item's state before the relabel; a FAILED item, for
                // example, is shown as PENDING and is still chosen for addTask.
                val currentList = activity.adapter.currentList
                val continueAllList =
                    arrayListOf<DownloadManageAdapter.Model>().apply {
                        for (item in currentList) {
                            add(item.copy(state = OfflineCacheTask.State.PENDING))
                        }
                    }
                activity.adapter.submitList(continueAllList)
                val continuePathList = arrayListOf<String>().apply {
                    for (item in currentList) {
                        if (item.state != OfflineCacheTask.State.PAUSED &&
                                item.state != OfflineCacheTask.State.FAILED) {
                            continue
                        }
                        add(item.path)
                    }
                }
                // The forEach runs inside withContext(Dispatchers.IO), one call per path in list
                // order; an empty list still launches a coroutine, which then does nothing.
                GlobalScope.launchMain { withContext(Dispatchers.IO) { continuePathList.forEach { OfflineCacheManager.addTask(activity, it) } } }
            }
            1 -> {
                val currentList = activity.adapter.currentList
                val pauseAllList =
                    arrayListOf<DownloadManageAdapter.Model>().apply {
                        for (item in currentList) {
                            add(item.copy(state = OfflineCacheTask.State.PAUSED))
                        }
                    }
                activity.adapter.submitList(pauseAllList)
                val pausePathList = arrayListOf<String>().apply {
                    for (item in currentList) {
                        if (item.state != OfflineCacheTask.State.RUNNING &&
                                item.state != OfflineCacheTask.State.PENDING) {
                            continue
                        }
                        add(item.path)
                    }
                }
                GlobalScope.launchMain { withContext(Dispatchers.IO) { pausePathList.forEach { OfflineCacheManager.pauseTask(activity, it) } } }
            }
            else -> {
                // Cancelling continueAllRunnable as well means a resume still waiting in the queue
                // is dropped, and the pause runs in its place.
                TaskExecutor.cancel(activity.continueAllRunnable)
                TaskExecutor.cancel(activity.pauseAllRunnable)
                TaskExecutor.post(activity.pauseAllRunnable)
            }
        }
    }
}
