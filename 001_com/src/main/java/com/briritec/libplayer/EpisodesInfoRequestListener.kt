/*
 * Handles the result of an Emby request for one season's episodes. On success it caches the
 * response in the playable's detail under the season id. It then sets the playable's episode to
 * the item matching episodeId, asks the view model to update the Emby playlist, and runs the
 * success callback through the lifecycle scope. On error it logs the season name with the stack
 * trace and runs the failure callback with code -1 and an empty message.
 */
package com.briritec.libplayer

import androidx.lifecycle.LifecycleCoroutineScope
import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.filmlytv.play.EmbyPlayable
import com.netease.briritec.utils.launchMain
import com.netease.libclouddisk.request.emby.EmbyEpisodesResponse
import com.netease.libclouddisk.request.emby.EmbyRequestListener
import com.netease.libclouddisk.request.emby.EmbySeason

internal class EpisodesInfoRequestListener(
    private val playable: EmbyPlayable,
    private val season: EmbySeason,
    private val viewModel: PlayerViewModel,
    private val scope: LifecycleCoroutineScope,
    private val episodeId: String,
    private val successCallback: () -> Unit,
    private val failureCallback: (Int, String) -> Unit
) : EmbyRequestListener<EmbyEpisodesResponse>() {
    override fun onError(error: VolleyError) {
        Ln.logInfo(
            "PlayerViewModel",
            sequence<Any?> {
                yield("failed to get episodes of ")
                yield(season.name)
                yield(": ")
                yield(error.stackTraceToString())
            }.asIterable().joinToString(separator = "")
        )
        this.scope.launchMain {
            failureCallback(-1, "");
        }
    }

    override fun onSuccess(response: EmbyEpisodesResponse) {
        Ln.logError("PlayerViewModel", "received EmbyEpisodesResponse: $response")
        // cache the season's episodes, then pick the one being played
        playable.detail.episodesOfSeason.put(season.id, response)
        // If no item matches episodeId, episode becomes null, but the season's list has already
        // been cached either way.
        val episode = response.items.firstOrNull(predicate = { it.id == this.episodeId })
        playable.episode = episode
        viewModel.updateEmbyPlaylist(null)
        this.scope.launchMain {
            successCallback();
        }
    }
}
