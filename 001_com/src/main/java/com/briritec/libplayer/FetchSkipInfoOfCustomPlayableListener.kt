/*
 * Handles the network result of a skip-info request for one playlist item, copying intro and outro
 * skip points onto the item and then notifying the caller. The request id read from the view model
 * at construction guards every callback, so a result arriving after a newer request has started
 * leaves the item alone. On success it picks one of three configs by priority, writes its fields
 * and a status label, then runs onSuccess. On errors, failures or when no config exists, it sets
 * status to "none" and runs onFailed.
 */
package com.briritec.libplayer

import androidx.lifecycle.LifecycleCoroutineScope
import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AutoSkipGetResponse
import com.netease.filmlytv.play.PlayListItem
import com.netease.briritec.utils.launchMain

internal class FetchSkipInfoOfCustomPlayableListener(
    private val viewModel: PlayerViewModel,
    private val playListItem: PlayListItem,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val onFailed: (code: Int, errStr: String) -> Unit,
    private val onSuccess: () -> Unit,
    private val seasonTmdbId: String?,
    private val tmdbId: String,
    private val size: Long,
    private val mediaType: Int,
) : BaseNetworkListener<AutoSkipGetResponse>() {
    /**
     * Snapshot taken when the listener is built; each callback compares it with the current id.
     */
    private val requestId = viewModel.requestId

    override fun onSuccess(response: AutoSkipGetResponse) {
        val curRequestId = viewModel.requestId
        val playingItemLiveData = viewModel.playingItemLiveData
        val userConfig = response.userConfig
        val commonConfig = response.commonConfig
        val outsideConfig = response.outsideConfig
        Ln.logWarning(
            "PlayerViewModel",
            "get skip info: $requestId, $curRequestId" +
                    ", userConfig=$userConfig" +
                    "  commonConfig=$commonConfig" +
                    "  outsideSkipConfig=$outsideConfig"
        )
        // Ignore responses to a request that has since been superseded
        if (requestId != viewModel.requestId) {
            return
        }
        // Reset first so the status reads "none" unless a config is applied below.
        playListItem.status = "none"
        // With all three configs absent, the status stays "none" and failure is reported as code
        // -1.
        if (userConfig == null && commonConfig == null && outsideConfig == null) {
            lifecycleScope.launchMain { onFailed(-1, "") }
            return
        }
        (userConfig ?: outsideConfig ?: commonConfig)?.run {
            playListItem.skipStart = introStart
            playListItem.skipEnd = introEnd
            playListItem.startDuration = outroStart
            playListItem.lastDuration = outroEnd
            // Missing relative offsets default to 0.
            playListItem.introDuration = relativeBegin ?: 0L
            playListItem.outroDuration = relativeEnd ?: 0L
            // Identity checks name whichever config won; the else branch covers outsideConfig.
            playListItem.status = when {
                this === userConfig -> "user_settings"
                this === commonConfig -> "public_cache"
                else -> "streaming_platform"
            }
        }
        Ln.logWarning(
            "PlayerViewModel",
            "apply skip info: userConfig=$userConfig" +
                    "  commonConfig=$commonConfig" +
                    "  outsideSkipConfig=$outsideConfig " +
                    "${playingItemLiveData.value?.skipStart}-${playingItemLiveData.value?.skipEnd} " +
                    "${playingItemLiveData.value?.startDuration}-${playingItemLiveData.value?.lastDuration} " +
                    "${playingItemLiveData.value?.introDuration}-${playingItemLiveData.value?.outroDuration}",
        )
        // Callbacks go through launchMain on lifecycleScope rather than being called directly.
        lifecycleScope.launchMain { onSuccess() }
    }

    override fun onError(error: VolleyError) {
        Ln.logDebug("PlayerViewModel", "failed to get skip info error: seasonTmdbId=$seasonTmdbId tmdbId=$tmdbId size=$size mediaType=$mediaType")
        // Stale errors are dropped without touching status or calling onFailed.
        if (requestId == viewModel.requestId) {
            playListItem.status = "none"
            lifecycleScope.launchMain { onFailed(-1, "") }
        }
    }

    override fun onFailure(response: FailureResponse<AutoSkipGetResponse>): Boolean {
        Ln.logDebug("PlayerViewModel", "failed to get skip info: seasonTmdbId=$seasonTmdbId tmdbId=$tmdbId size=$size mediaType=$mediaType")
        if (requestId == viewModel.requestId) {
            playListItem.status = "none"
            lifecycleScope.launchMain { onFailed(response.code, response.message ?: "") }
        }
        // Returns false for both stale and current failures.
        return false
    }
}
