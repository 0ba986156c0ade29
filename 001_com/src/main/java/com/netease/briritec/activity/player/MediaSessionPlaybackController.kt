/*
 * Routes media session transport commands to the player activity. Play and pause act on the
 * activity's player; seek and skip are forwarded to activity methods. In startPlayback each guard
 * that blocks playback logs an error and returns without touching the player. pausePlayback logs
 * its skipped cases too, but it still updates the activity's flags and shows the controller.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import android.os.Build
import com.netease.briritec.R
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.MediaSessionHelper
import com.netease.briritec.utils.ToastUtil

internal class MediaSessionPlaybackController(
    val activity: PlayerActivity
) : MediaSessionHelper.PlaybackController {
    override fun startPlayback() {
        // Playback is refused while the activity is not resumed, except on API 24+ when it is in
        // picture-in-picture and finishOnPipExit is false. The SDK check comes first, so
        // isInPictureInPictureMode is only read on API 24 and later.
        if (!activity.isResumed &&
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !activity.isInPictureInPictureMode
                || activity.finishOnPipExit)
        ) {
            // Inside the refused branch, the toast appears only in the picture-in-picture case
            // with finishOnPipExit set; any other refusal produces only the log.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && activity.isInPictureInPictureMode
                && activity.finishOnPipExit
            ) {
                ToastUtil.showResource(R.string.play_paused)
            }
            Ln.logError("PlayerActivity", "skip play due to activity not resumed")
            return
        }
        val player = activity.player
        if (player == null) {
            Ln.logError("PlayerActivity", "skip play due to player null")
            return
        }
        if (player.isPlaying()) {
            Ln.logError("PlayerActivity", "skip play due to player already playing")
            return
        }
        // Audio focus is requested before play() starts output.
        activity.requestAudioFocus(true)
        player.play()
        activity.isAudioFocusGranted = false
    }

    override fun releasePlayback() {
        activity.seekBackward()
    }

    override fun stopPlayback() {
        activity.seekForward()
    }

    override fun pausePlayback() {
        val player = activity.player
        if (player == null) {
            Ln.logError("PlayerActivity", "skip pause due to player null")
        } else if (player.isPlaying()) {
            player.pause()
        } else {
            Ln.logError("PlayerActivity", "skip pause due to player already paused")
        }
        activity.isAudioFocusGranted = true
        // This runs after every branch, so the controller is shown even when the player was null
        // or already paused.
        activity.toggleController(show = true)
    }

    override fun seekTo(pos: Long) {
        // Passes true and false as the two flags, the same pair the gesture handler uses when a
        // seek drag is released.
        activity.seekTo(pos, true, false)
    }

    override fun skipToNext() {
        Ln.logError("PlayerActivity", "onSkipToNext() called")
        activity.playNextEpisode(manual = true)
    }

    override fun skipToPrevious() {
        Ln.logError("PlayerActivity", "onSkipToPrevious() called")
        activity.playPrevious()
    }
}
