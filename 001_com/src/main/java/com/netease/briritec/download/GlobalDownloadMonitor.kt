package com.netease.briritec.download

/**
 * Listener that is handed the running tasks' speeds each time the service reports them.
 */
interface GlobalDownloadMonitor {
    fun onTasksChanged(tasks: ArrayList<OfflineCacheManager.Speed>)
}
