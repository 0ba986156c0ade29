/*
 * Handles the reply to an Emby item detail request for one playable and decides whether season
 * data must be loaded before playback continues. If the playable is still the item being played,
 * the detail is stored on it. A Series or Episode item that lacks a season or a seasons response
 * then goes on to the view model's season request. Every other success calls onSuccess on the main
 * thread, and an error logs and reports code -1 with an empty message.
 */
package com.briritec.libplayer

import androidx.lifecycle.LifecycleCoroutineScope
import com.android.volley.VolleyError
import com.netease.briritec.activity.player.PlayerActionFunction
import com.netease.briritec.log.Ln
import com.netease.filmlytv.play.EmbyPlayable
import com.netease.briritec.utils.launchMain
import com.netease.libclouddisk.request.emby.EmbyItemDetailResponse
import com.netease.libclouddisk.request.emby.EmbyRequestListener

class ItemDetailRequestListener(
    private val playable: EmbyPlayable,
    private val viewModel: PlayerViewModel,
    private val scope: LifecycleCoroutineScope,
    private val onSuccess: PlayerActionFunction,
    private val onFailed: (Int, String) -> Unit,
    private val itemId: String
) : EmbyRequestListener<EmbyItemDetailResponse>() {
    override fun onSuccess(response: EmbyItemDetailResponse) {
        val itemType = response.type
        Ln.logError("PlayerViewModel", "received EmbyItemDetailResponse: $response")
        val currentItem = viewModel.playingItemLiveData.value?.playable
        // The identity check drops a reply for an item that is no longer playing. Its detail is
        // not stored, but onSuccess still runs below.
        if (playable === currentItem) {
            playable.itemDetail = response
            if ((itemType == "Series" || itemType == "Episode") && (playable.season == null || playable.detail.seasonsResponse == null)) {
                viewModel.requestSeasonInfo(
                    scope,
                    { onSuccess() },
                    { i, s -> onFailed(i, s) })
                // Returning here keeps onSuccess from also running below. The season request
                // reports through the same callbacks instead.
                return
            }
        }
        scope.launchMain {
            onSuccess()
        }
    }

    override fun onError(error: VolleyError) {
        Ln.logInfo(
            "PlayerViewModel",
            "failed to request itemDetail of $itemId: ${error.stackTraceToString()}"
        )
        scope.launchMain { onFailed(-1, "") }
    }

}
