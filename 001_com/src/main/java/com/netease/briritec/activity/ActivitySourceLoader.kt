package com.netease.briritec.activity

import com.netease.briritec.source.Source
import com.netease.libclouddisk.Consumer

/**
 * Load action of AddedMediaFileActivity's loading view: once the sources are synced, the list of
 * added media files is filled; a failed sync shows the loading view's failed state. The sync may
 * answer on a worker thread, so both go to the main thread.
 */
class ActivitySourceLoader(private val activity: AddedMediaFileActivity) : Consumer<HashSet<Source>> {
    override fun onSuccess(value: HashSet<Source>) {
        activity.runOnUiThread {
            if (!activity.isDestroyed) activity.adapter.loadSelectedFiles()
        }
    }

    override fun onError(code: Int, message: String) {
        activity.runOnUiThread {
            if (!activity.isDestroyed) activity.binding.loadingView.showFailed()
        }
    }
}
