/*
 * Handles an Emby seasons reply for a playable by storing it and choosing the season that matches
 * the item detail. If the view model's requestId has not changed since this listener was created,
 * the seasons are published and missing episodes for that season are fetched before success is
 * reported. A stale reply is still stored on the playable but only triggers onSuccess, and an
 * error reports code -1 with an empty message.
 */
package com.briritec.libplayer

import androidx.lifecycle.LifecycleCoroutineScope
import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.filmlytv.play.EmbyPlayable
import com.netease.briritec.utils.launchMain
import com.netease.libclouddisk.request.emby.EmbyRequestListener
import com.netease.libclouddisk.request.emby.EmbySeasonsResponse

class SeasonInfoRequestListener(
    private val viewModel: PlayerViewModel,
    private val playable: EmbyPlayable,
    private val scope: LifecycleCoroutineScope,
    private val onSuccess: () -> Unit,
    private val onFailed: (Int, String) -> Unit
) : EmbyRequestListener<EmbySeasonsResponse>() {
    /**
     * This is read once at construction, so a later request on the view model makes this
     * listener's reply count as stale.
     */
    private val seasonVersion = viewModel.requestId
    override fun onSuccess(response: EmbySeasonsResponse) {
        Ln.logError("PlayerViewModel", "received EmbySeasonsResponse: $response")
        playable.detail.seasonsResponse = response
        val seasonName: String? = playable.itemDetail?.seasonName
        // The first season in list order wins if its id equals the detail's seasonId, or if its
        // name equals a non-empty seasonName. If nothing matches, the season becomes null.
        playable.season = response.items.firstOrNull {
            it.id == playable.itemDetail?.seasonId || (!seasonName.isNullOrEmpty() && it.name == seasonName)
        }
        // The view model's requestId changed since this listener was created
        if (seasonVersion != viewModel.requestId) {
            scope.launchMain {
                onSuccess()
            }
            return
        }
        viewModel.detailViewModel?.seasonsData?.setValue(response)
        playable.season?.let { season ->
            if (playable.detail.episodesOfSeason[season.id] == null) {
                viewModel.fetchEpisodes(
                    season,
                    { onSuccess() },
                    { onFailed(-1, "") })
                return
            }
        }
        // This line is reached when no season matched or its episodes are already cached.
        scope.launchMain { onSuccess() }
    }


    override fun onError(error: VolleyError) {
        Ln.logInfo(
            "PlayerViewModel",
            "failed to get seasonDetail of ${playable.item.id}: ${error.stackTraceToString()}"
        )
        scope.launchMain {
            onFailed(-1, "")
        }
    }

}
