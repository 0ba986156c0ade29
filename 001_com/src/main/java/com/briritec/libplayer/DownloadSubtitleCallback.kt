/*
 * Takes a subtitle query result for one media item and passes it to a background task. It does so
 * only if the player's request id is unchanged since this callback was built, so results from an
 * older request are dropped.
 */
package com.briritec.libplayer

import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.source.Source
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper

class DownloadSubtitleCallback(
    private val viewModel: PlayerViewModel,
    private val mediaId: Long
) :
    Consumer<Source.SubtitleQueriedResult> {

    /**
     * Read once at construction, so this callback must be created when its request is sent for the
     * staleness check to hold.
     */
    private val versionAtRequest = viewModel.requestId

    val subtitles = ArrayList<IPlayer.ExternalSubtitle>()
    override fun onSuccess(value: Source.SubtitleQueriedResult) {
        val latestVersion = viewModel.requestId
        if (versionAtRequest != latestVersion) {
            // request version is outdated, ignore subtitle result for legacy request version
            return
        }
        // The task is given this callback, which holds the subtitles list.
        TaskExecutor.execute(BackgroundTask(value, this@DownloadSubtitleCallback, mediaId, viewModel, 0))
    }

    override fun onError(errorCode: Int, errorMessage: String) {
        ConsumerHelper.requireMessage(errorMessage)
    }
}
