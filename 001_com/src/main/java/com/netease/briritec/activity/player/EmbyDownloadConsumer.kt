/*
 * Receives the result of a media-file download lookup for the player. On a current success it
 * posts the file to the view model's live data and runs the completion task. A stale success is
 * dropped without running it, and an error only runs the task.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import com.netease.briritec.source.DownloadMediaFile
import com.netease.libclouddisk.Consumer
import source.async.QueryTask

class EmbyDownloadConsumer(
    private val activity: PlayerActivity,
    private val onComplete: QueryTask
) : Consumer<DownloadMediaFile> {
    /**
     * Captured at construction, so a later mismatch means a newer request replaced this one.
     */
    private val requestId = activity.playerViewModel.requestId

    override fun onSuccess(value: DownloadMediaFile) {
        // Drop the result if a newer request was started meanwhile
        if (requestId != activity.playerViewModel.requestId) return

        activity.playerViewModel.downloadFileLiveData.postValue(value)
        onComplete.run()
    }

    override fun onError(code: Int, message: String) {
        onComplete.run()
    }
}
