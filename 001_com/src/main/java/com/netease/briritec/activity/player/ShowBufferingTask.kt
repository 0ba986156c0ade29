/*
 * A coroutine body that, after a short wait, shows the buffering indicator with the activity's
 * buffering percent and, if a media session helper exists, reports a buffering state to it.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.LantuUtils
import com.netease.briritec.utils.withMain
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ShowBufferingTask(
    private val activity: PlayerActivity
) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The wait is in milliseconds; if the coroutine is cancelled during it, nothing is shown.
        delay(600)
        withMain {
            activity.binding.apply {
                progressIndicator.visibility = View.VISIBLE
                brightnessText.visibility = View.VISIBLE
                // The percent is read once when this runs, so the text is a snapshot, such as
                // "42%".
                brightnessText.text = "${activity.bufferingPercent}%"
            }
            activity.mediaSessionHelper?.apply {
                Ln.logError("MediaSessionHelper", "setBuffering() called")
                playbackState = PlaybackStateCompat.STATE_BUFFERING
                LantuUtils.setPlayState(playbackState)
                updatePlaybackState()
            }
        }
    }
}
