package com.netease.briritec.activity.player

import com.netease.briritec.source.Source

/**
 * PlayEventHandler's quick retry after a player error ([code] 10: the player's own error): plays the current media file of
 * [source] again from the position saved in the param, unless another source has been opened meanwhile.
 */
class RetryPlayRunnable(private val source: Source, private val code: Int, private val handler: PlayEventHandler) : Runnable {
    override fun run() {
        if (handler.viewModel.source !== source) return
        handler.activity.playMediaFile(true)
    }
}
