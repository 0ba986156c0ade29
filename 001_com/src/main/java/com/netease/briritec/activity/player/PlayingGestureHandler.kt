/*
 * Turns gestures from PlayingGestureView into actions on PlayerActivity. A single tap toggles the
 * controls and a double tap plays or pauses. Seek drags scrub the position, and a hold runs
 * playback at 2x speed. The volume gesture value is applied as zoom. A drag shares state with the
 * activity through seekStartMs, seekTargetMs and isSeeking: it fills them while moving and settles
 * them on release.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import android.view.View
import com.netease.briritec.log.PlayGestureLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.widget.PlayingGestureView

/**
 * 播放手势监听器。
 */
internal class PlayingGestureHandler(
    private val activity: PlayerActivity
) : PlayingGestureView.PlayingGestureListener {
    override fun onSingleTap() {
        // Taps are ignored while a popup window is showing, so the controller does not toggle
        // underneath it.
        if (activity.popupWindow?.isShowing == true) {
            return
        }
        activity.toggleController(show = activity.binding.controlsLayout.visibility != View.VISIBLE)
    }

    override fun onDoubleTap() {
        val shouldPlayPause =
            activity.playerViewModel.isPrepared || activity.playerViewModel.isCompleted
        if (shouldPlayPause) {
            val player = activity.player
            // The toggle happens when there is no player, when the player is already playing, or
            // when handleAudioCallConflict returns false; a true result skips the toggle entirely.
            if (player == null || player.isPlaying() || !activity.handleAudioCallConflict()) {
                activity.togglePlayPause()
                activity.toggleController(show = true)

                // Nothing is logged when the player is null after toggling; otherwise 1 is logged
                // if it is now playing, else 2.
                val isPlaying = activity.player?.isPlaying() ?: return
                EventLogger.logEvent(PlayGestureLog(if (isPlaying) 1 else 2))
            }
        }
    }

    override fun onVolumeChange(volume: Float) {
        activity.applyZoom(volume)
        activity.playerViewModel.zoomLevel = volume
    }

    override fun onSeekChanged(progress: Float, isMoving: Boolean) {
        if (!activity.playerViewModel.isPrepared) {
            return
        }
        val player = activity.player ?: return

        // isSeeking is set before the time checks, so it follows the drag state even when the
        // check below returns early.
        activity.isSeeking = isMoving
        if (isMoving) {
            val currentTime = player.time
            val totalTime = player.length
            if (currentTime > totalTime || totalTime < 0 || currentTime < 0) {
                return
            }
            // The drag moves at most 30% of the total length from the current time, e.g. progress
            // 0.5, length 100000 ms and time 20000 ms give 35000 ms, clamped to 0..length.
            val targetTime = ((progress * totalTime.toFloat() * 0.3).toLong() + currentTime)
                .coerceIn(0, totalTime)
            // Scales the target onto 0..10,000,000: 35000 of 100000 ms gives 3,500,000.
            val targetProgress = (targetTime * 10000000f / totalTime.toFloat()).toInt()
            activity.binding.seekBar.progress = targetProgress

            activity.seekTargetMs = targetTime
            // Zero means no drag is in progress. The first moving event records where the drag
            // began, and release resets it to zero.
            if (activity.seekStartMs == 0L) {
                activity.seekStartMs = currentTime
            }
            if (!activity.isFinishing) {
                activity.seekTo(targetTime, true, true)
            }
            activity.updateSeekPreview(true)
        } else {
            if (!activity.isFinishing) {
                // Release seeks to the last target computed while moving, not to the release
                // progress. It logs 7 when that target lies before the drag's start, otherwise 6.
                activity.seekTo(activity.seekTargetMs, true, false)
                EventLogger.logEvent(
                    PlayGestureLog(
                        if (activity.seekStartMs > activity.seekTargetMs) 7 else 6
                    )
                )
            }
            activity.seekStartMs = 0L
            activity.updateSeekPreview(false)
        }
    }

    override fun onSpeedBoost(isMoving: Boolean): Boolean {
        val player = activity.player!!
        // Returns false without changing speed when the player is not playing; otherwise it
        // returns true, telling the caller the gesture was handled.
        if (!player.isPlaying()) {
            return false
        }

        // Holding saves the current speed in playbackRate and forces 2.0; release restores the
        // saved rate.
        if (isMoving) {
            activity.playbackRate = player.getSpeed()
            player.setSpeed(2.0f)
            activity.toggleController(show = false)
            EventLogger.logEvent(PlayGestureLog(5))
        } else {
            player.setSpeed(activity.playbackRate)
        }
        return true
    }
}
