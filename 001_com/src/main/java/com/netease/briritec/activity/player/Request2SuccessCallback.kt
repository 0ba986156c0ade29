package com.netease.briritec.activity.player

import com.netease.briritec.log.Ln
import com.netease.briritec.utils.SharedPref
import com.netease.filmlytv.play.PlayListItem

/**
 * Runs once the user's settings are fresh (PlayEventHandler.onRequest2Success): with auto-skip on and the episode's intro
 * known, playback still inside the intro jumps to its end (seconds) and the skip hint shows.
 */
class Request2SuccessCallback(
    private val item: PlayListItem?,
    private val handler: PlayEventHandler,
    private val relativeBegin: Long
) : () -> Unit {
    override fun invoke() {
        val item = item ?: return
        if (!SharedPref.getUserSettings().autoSkipSwitch || !item.playable.isEpisode() || !item.shouldSkipIntro()) return
        // A later item may be playing by now.
        if (handler.viewModel.playingItemLiveData.value !== item) return
        val player = handler.activity.player ?: return
        if (player.time / 1000 >= item.skipEnd) return
        Ln.logWarning("PlayEventHandler", "skip intro to ${item.skipEnd}s (relativeBegin=$relativeBegin)")
        handler.activity.seekTo(item.skipEnd * 1000, false, false)
        handler.activity.autoSkipHandler.showSkipHint(true)
    }
}
