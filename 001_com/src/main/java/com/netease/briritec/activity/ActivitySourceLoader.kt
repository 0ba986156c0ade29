package com.netease.briritec.activity

import com.netease.briritec.source.Source
import com.netease.libclouddisk.Consumer

/**
 * Load action of AddedMediaFileActivity's loading view: once the sources are synced, the list of
 * added media files is filled; a failed sync shows the loading view's failed state.
 */
class ActivitySourceLoader(private val activity: AddedMediaFileActivity) : Consumer<HashSet<Source>> {
    override fun onSuccess(value: HashSet<Source>) {
        if (activity.isDestroyed) return
        activity.adapter.loadSelectedFiles()
    }

    override fun onError(code: Int, message: String) {
        if (activity.isDestroyed) return
        activity.binding.loadingView.showFailed()
    }
}
