/*
 * Turns two-argument failure callbacks, each taking an Int code and a String message, into one
 * Function2 whose branch is picked by selector; owner and callback are cast to the types that
 * branch expects, so a mismatched pair throws ClassCastException. Selector 0 records that the
 * second skip-info request on a PlayerViewModel has finished, then passes the failure on. Selector
 * 1 shows the error through a PlayEventHandler's activity and sends a PlayFailLog. Any other
 * selector only shows the error on a PlayerActivity.
 */
@file:Suppress("UNCHECKED_CAST")

package com.briritec.libplayer

import com.netease.briritec.activity.player.PlayEventHandler
import com.netease.briritec.activity.PlayerActivity
import com.netease.briritec.log.Ln
import com.netease.briritec.log.PlayFailLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.source.M123DiskSource
import com.netease.briritec.source.Source
import com.netease.briritec.utils.getFileExtension
import org.videolan.libvlc.cache.CacheManager

// Failure callbacks taking a code and a message, chosen by [selector].
class CaseDispatchAction(
    @JvmField val owner: Any?,
    @JvmField val selector: Int,
    @JvmField val callback: Any?,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        when (selector) {
            0 -> {
                val viewModel = owner as PlayerViewModel
                val onFailed = callback as Function2<Any?, Any?, Any?>
                val code = p1 as Int
                val message = p2 as String
                // The flag is set before confirmSkipInfoIfDone runs, and the failure reaches
                // onFailed only after that call returns.
                viewModel.request2Done = true
                Ln.i("PlayerViewModel", "fetchSkipInfo Request2 EMPTY/FAILED ($code)")
                viewModel.confirmSkipInfoIfDone()
                onFailed.invoke(code, message)
            }
            1 -> {
                val handler = owner as PlayEventHandler
                val source = callback as Source
                val code = p1 as Int
                val message = p2 as String
                val activity = handler.activity
                val viewModel = handler.viewModel
                activity.showPlayError(source, code, message)
                // Buffering display is switched off because playback has stopped with an error.
                activity.updateBufferingState(false)
                // A blank title becomes null through takeIf rather than an empty string.
                val title = handler.binding.titleText.text.toString().takeIf { it.isNotEmpty() }
                val tmdbId = viewModel.watchRecordLiveData.value?.tmdbId
                val isOnline = viewModel.source?.isVip() == true
                // The extension is an empty string when there is no playing item, no playable or
                // no file name; otherwise it is lowercased, so "MKV" is logged as "mkv".
                val extension = viewModel.playingItemLiveData.value?.playable?.let { it.fileName?.getFileExtension() }?.lowercase() ?: ""
                val fileId = viewModel.watchRecordLiveData.value?.fileId
                val player = activity.player
                // Without a player the log records the literal "unknown".
                val playerInfo = if (player != null) player.playerInfo() else "unknown"
                val log = PlayFailLog(
                    title,
                    tmdbId,
                    isOnline,
                    extension,
                    fileId,
                    playerInfo,
                    viewModel.watchRecordLiveData.value?.mediaType,
                    code.toString(),
                    message,
                    source.type(),
                    viewModel.location,
                    CacheManager.instance.isEnabled(),
                    CacheManager.instance.isUsingCache,
                )
                EventLogger.log(log)
                // A timeout (408) keeps the current play address
                if (source is M123DiskSource && code != 408) {
                    source.clearCache()
                }
            }
            else -> {
                // This branch shows the same error as selector 1 but skips the buffering update
                // and the failure log.
                val activity = owner as PlayerActivity
                val source = callback as Source
                val code = p1 as Int
                val message = p2 as String
                activity.showPlayError(source, code, message)
                if (source is M123DiskSource && code != 408) {
                    source.clearCache()
                }
            }
        }
    }
}
