package com.netease.briritec.activity.player

import android.view.View

/**
 * The player screen's timed jobs, chosen by kind. Kinds 0-3 belong to an [AutoSkipHandler] (its skip hint: 0 stop, 1 hide after
 * the 5 s timeout, 2 show, 3 retry); kind 4 is [PlayEventHandler]'s late retry of a failed playback (posted 5 minutes after the
 * quick retries are used up).
 */
class PlayerTaskRunnable(private val kind: Int, private val owner: Any) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val handler = owner as AutoSkipHandler
                handler.binding.netSpeedText.visibility = View.GONE
                handler.skipPending = false
            }
            1 -> (owner as AutoSkipHandler).binding.netSpeedText.visibility = View.GONE
            2 -> (owner as AutoSkipHandler).binding.netSpeedText.visibility = View.VISIBLE
            // Nothing posts the skip hint's retry yet and no caller tells what it retries.
            3 -> {}
            else -> (owner as PlayEventHandler).activity.playMediaFile(true)
        }
    }
}
