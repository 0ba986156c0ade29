package com.netease.briritec.download

/**
 * Listener that is handed the list of tasks each time tasks change.
 */
interface GlobalDownloadMonitor {
    fun onTasksChanged(tasks: ArrayList<OfflineCacheTaskImpl>)
}
