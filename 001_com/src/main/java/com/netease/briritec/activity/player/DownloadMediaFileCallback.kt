/*
 * Consumer for a download request made by the player screen: success goes to the activity, while
 * failure falls back to cached playback, refreshes on-screen state and then pauses or resumes
 * playback.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import com.netease.briritec.source.DownloadMediaFile
import com.netease.libclouddisk.Consumer

class DownloadMediaFileCallback(
    private val activity: PlayerActivity,
) : Consumer<DownloadMediaFile> {
    /**
     * Captured at construction, so onSuccess drops any result that arrives after the view model
     * has moved to a newer requestId.
     */
    private val startSerial = activity.playerViewModel.requestId


    override fun onError(errorCode: Int, message: String) {
        activity.tryQuickStartPlayerWithCache()
        activity.showNetSpeed()
        activity.updateTitle()
        activity.setHintProgress()
        activity.pauseOrRun(
            flash = false,
            immediate = true,
            showToastWhenRun = true,
            afterAction = PlayerActionFunction(activity, 7),
        )
    }

    override fun onSuccess(value: DownloadMediaFile) {
        if (startSerial != activity.playerViewModel.requestId) {
            return
        }
        activity.handleDownloadMediaFile(value, true)
    }
}
