/*
 * Shows the player's skip hint and manages its timers on the main thread. Four PlayerTaskRunnable
 * tasks, told apart by ids 0 to 3 and each holding this object, are posted and cancelled through
 * one main-looper Handler. showSkipHint shows the text, sets model.isPrepared and may schedule
 * hideRunnable. onVideoLoaded and stopAutoSkip cancel pending callbacks and then run stopRunnable
 * directly.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import android.os.Handler
import android.os.Looper
import android.view.View
import com.briritec.libplayer.PlayerViewModel
import com.netease.briritec.R
import com.netease.briritec.databinding.ActivityPlayerBinding
import com.netease.briritec.utils.ContextUtils

class AutoSkipHandler(
    val activity: PlayerActivity,
    val binding: ActivityPlayerBinding,
    val model: PlayerViewModel
) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    val handler = Handler(Looper.getMainLooper())

    val stopRunnable = PlayerTaskRunnable(0, this)

    val hideRunnable = PlayerTaskRunnable(1, this)

    val showRunnable = PlayerTaskRunnable(2, this)

    val retryRunnable = PlayerTaskRunnable(3, this)

    var skipPending = false

    /** A new video has loaded: the previous video's skip hint and its timers are dropped. */
    fun onVideoLoaded() {
        handler.removeCallbacks(hideRunnable)
        handler.removeCallbacks(showRunnable)
        // Runs synchronously on the calling thread rather than being posted.
        stopRunnable.run()
    }

    fun stopAutoSkip() {
        handler.removeCallbacks(stopRunnable)
        stopRunnable.run()
        // Clears the flag that showSkipHint sets, after the stop task has run.
        model.isPrepared = false
    }

    /*
     * 显示跳过提示文字，skipBegin 决定显示哪一条文案
     */
    fun showSkipHint(skipBegin: Boolean) {
        binding.netSpeedText.visibility = View.VISIBLE
        binding.netSpeedText.text =
            ContextUtils.getString2(if (skipBegin) R.string.skip_op else R.string.skip_ed_or_to_end)
        model.isPrepared = true
        // Cancels a stop or hide already queued for an earlier hint so it cannot act on this one.
        handler.removeCallbacks(stopRunnable)
        handler.removeCallbacks(hideRunnable)
        // While the bottom menu is visible, no hide is scheduled and the hint stays up.
        if (activity.isBottomMenuHidden) handler.postDelayed(hideRunnable, 5000)
    }
}
