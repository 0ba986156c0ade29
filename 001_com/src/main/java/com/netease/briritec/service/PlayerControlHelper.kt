/*
 * Lets other code drive whatever PlayerActivity is held in activityRef. It can step playback speed
 * through SPEED_STEPS, set one exact listed speed, or rewind to the start. Each call returns a
 * status code or false instead of failing when no activity or player is present. Speed changes are
 * reported to the activity on its UI thread.
 */
package com.netease.briritec.service

import com.netease.briritec.activity.PlayerActivity
import java.lang.ref.WeakReference

object PlayerControlHelper {

    /**
     * A weak reference, so the helper does not keep a finished activity alive; it is empty until
     * assigned, so calls return 1 or false.
     */
    var activityRef: WeakReference<PlayerActivity> = WeakReference(null)

    /**
     * Kept in ascending order; both step searches depend on that.
     */
    val SPEED_STEPS = floatArrayOf(0.25f, 0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f)

    /**
     * 直接控制项目内播放器切换到低一档的速度
     * @return 0: 成功，1: 播放器未准备好，3: 已达到最小速度
     */
    @JvmStatic fun increaseSpeed(): Int {
        val activity = activityRef.get() ?: return 1
        val player = activity.player ?: return 1
        val speed = player.getSpeed()
        // Picks the last step below the current speed: 1.0 gives index 2, so 0.75; a speed of 1.1
        // gives 1.0. At 0.25 the index is -1, getOrNull returns null and the call returns 3.
        val index = SPEED_STEPS.indexOfLast { it < speed }
        val next = SPEED_STEPS.getOrNull(index)
        if (next != null) {
            player.setSpeed(next)
            activity.runOnUiThread { activity.onPlaybackSpeedChanged(next) }
            return 0
        } else {
            return 3
        }
    }

    /**
     * 直接控制项目内播放器切换到高一档的速度
     * @return 0: 成功，1: 播放器未准备好，2: 已达到最大速度
     */
    @JvmStatic fun decreaseSpeed(): Int {
        val activity = activityRef.get() ?: return 1
        val player = activity.player ?: return 1
        val speed = player.getSpeed()
        // Picks the first step above the current speed: 1.0 gives 1.25. At 2.0 nothing is greater,
        // so it returns 2.
        val next = SPEED_STEPS.firstOrNull { it > speed }
        if (next != null) {
            player.setSpeed(next)
            activity.runOnUiThread { activity.onPlaybackSpeedChanged(next) }
            return 0
        } else {
            return 2
        }
    }

    /**
     * 将进度重置到开头，未在播放时开始播放
     */
    @JvmStatic fun stopPlayback(): Boolean {
        val activity = activityRef.get() ?: return false
        val player = activity.player ?: return false
        // Nothing happens, and false is returned, only when the position is 0 and the player is
        // not playing.
        val hasProgress = player.time > 0L
        val isPlaying = player.isPlaying()
        if (hasProgress || isPlaying) {
            activity.binding.seekBar.progress = 0
            activity.seekTo(0L, false, false)
            // A paused player at a later position is rewound and then started.
            if (!isPlaying) {
                player.play()
            }
            return true
        } else {
            return false
        }
    }

    /**
     * 设置播放速度
     * @return 0: 成功，1: 播放器未准备好，-4: 速度不支持
     */
    @JvmStatic fun setSpeed(speed: Float): Int {
        val activity = activityRef.get() ?: return 1
        val player = activity.player ?: return 1
        // Uses exact float equality, so only the listed values pass; 1.1f, for example, returns
        // -4.
        if (SPEED_STEPS.any { it == speed }) {
            player.setSpeed(speed)
            activity.runOnUiThread { activity.onPlaybackSpeedChanged(speed) }
            return 0
        } else {
            return -4
        }
    }
}
