/*
 * Runs as a no-argument callback on the player: if its episode index still equals the view model's
 * request id and a resolution is set, it resets download-url mode and the source cache, fetches
 * skip info, hands a skip-intro flag to PlayerMultiFunction, then refreshes title and resolution
 * text.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import androidx.lifecycle.lifecycleScope
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.Source
import com.netease.briritec.utils.SharedPref
import com.netease.filmlytv.play.PlayListItem

class VersionChangeHandler(

    val episodeIndex: Int,

    val activity: PlayerActivity,

    val source: Source,

    val url: String,

    val mediaFile: MediaFile

) : () -> Unit {
    override fun invoke() {
        // 只处理当前剧集的回调
        if (episodeIndex != activity.playerViewModel.requestId) {
            return
        }

        // With no resolution set yet, nothing below runs.
        val currentResolutionInfo = activity.playerViewModel.resolutionLiveData.value ?: return

        // Only the exact resolution string "downloadUrl" turns this mode on.
        activity.playerViewModel.setDownloadUrlMode(currentResolutionInfo.resolution == "downloadUrl")

        source.clearCache()

        val autoSkipHandler = activity.autoSkipHandler
        // The flag is true only when auto-skip is enabled and the fetched item is a PlayListItem
        // whose shouldSkipIntro returns true.
        activity.playerViewModel.fetchSkipInfoIfEnabled(
            activity.lifecycleScope,
        ) { item -> PlayerMultiFunction(this.episodeIndex, activity, currentResolutionInfo, url, mediaFile)(SharedPref.getUserSettings().autoSkipSwitch && (item as? PlayListItem)?.shouldSkipIntro() == true)
        }

        activity.updateTitle()

        activity.updateResolutionText(currentResolutionInfo)
    }
}
