/*
 * Handles the reply to a skip-info request for one Emby playlist item and writes the chosen intro
 * and outro timings into that PlayListItem. The listener copies the view model's requestId when it
 * is built. Each callback only logs unless that id is still current, so a reply to an older
 * request cannot touch the item. Error and failure paths reset the item's status to "none" and
 * post onFailed on the main thread. Success picks one skip source by priority, sets the status and
 * posts onComplete there.
 */
package com.briritec.libplayer

import androidx.lifecycle.LifecycleCoroutineScope
import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AutoSkipEmbyGetResponse
import com.netease.filmlytv.play.PlayListItem
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.utils.launchMain

internal class FetchSkipInfoListener(
    private val viewModel: PlayerViewModel,
    private val playListItem: PlayListItem,
    private val scope: LifecycleCoroutineScope,
    private val embyItem: EmbyItem,
    private val embyItemId: String,
    private val onFailed: (Int, String) -> Unit,
    private val onComplete: (Int, String) -> Unit,
    private val seasonIndex: Int?,
    private val tmdbId: String,
    private val size: Long,
    private val mediaType: Int,
) : BaseNetworkListener<AutoSkipEmbyGetResponse>() {

    /**
     * This is a snapshot taken at construction. If the view model starts another request, its
     * requestId changes and the equality checks below drop this listener's result.
     */
    val requestId = viewModel.requestId

    override fun onError(error: VolleyError) {
        Ln.logDebug(
            "PlayerViewModel",
            "failed to get skip info: embyItemId=$embyItemId seasonIndex=$seasonIndex tmdbId=$tmdbId size=$size mediaType=${mediaType}"
        )
        if (requestId == viewModel.requestId) {
            playListItem.status = "none"
            scope.launchMain {
                // No code is taken from the VolleyError, so -1 and an empty message are passed.
                onFailed(-1, "")
            }
        }
    }

    override fun onFailure(response: FailureResponse<AutoSkipEmbyGetResponse>): Boolean {
        Ln.logDebug(
            "PlayerViewModel",
            "failed to get skip info: embyItemId=$embyItemId seasonIndex=$seasonIndex tmdbId=$tmdbId size=$size mediaType=${mediaType}"
        )
        if (requestId == viewModel.requestId) {
            playListItem.status = "none"
            scope.launchMain {
                onFailed(response.code, response.message ?: "")
            }
        }
        return false
    }

    override fun onSuccess(response: AutoSkipEmbyGetResponse) {
        if (requestId == viewModel.requestId) {
            // The log lines below read the live view model item, not playListItem, so they can
            // show values other than the ones just written.
            val playingItem = viewModel.playingItemLiveData
            playListItem.status = "none"
            val userConfig = response.userEmbyConfig
            val commonConfig = response.commonConfig
            val outsideConfig = response.outsideConfig
            // With no config of any kind the request counts as failed. Past this check at least
            // one config is non-null, so one of the branches below always applies.
            if (userConfig == null && commonConfig == null && outsideConfig == null) {
                Ln.logDebug(
                    "PlayerViewModel",
                    "fetchSkipInfoOfEmbyPlayable failed: config is empty"
                )
                scope.launchMain {
                    onFailed(-1, "")
                }
                return
            }
            // The user's own config wins, then the Emby item's intro end, then the common config,
            // then the outside config.
            if (userConfig != null) {
                playListItem.skipStart = userConfig.introStart
                playListItem.skipEnd = userConfig.introEnd
                playListItem.startDuration = userConfig.outroStart
                playListItem.lastDuration = userConfig.outroEnd
                // Missing relative values become 0 rather than null.
                playListItem.introDuration = userConfig.relativeBegin ?: 0L
                playListItem.outroDuration = userConfig.relativeEnd ?: 0L
                playListItem.status = "user_settings"
                Ln.logError(
                    "PlayerViewModel",
                    "apply embyUser skip info: userConfig=$userConfig " +
                            "${playingItem.value?.skipStart}-${playingItem.value?.skipEnd} " +
                            "${playingItem.value?.startDuration}-${playingItem.value?.lastDuration} " +
                            "${playingItem.value?.introDuration}-${playingItem.value?.outroDuration}"
                )
            } else {
                val embyItemSkipInfo = embyItem.getIntroEndSeconds()
                // Only a positive value counts. For example, 85 sets both skipEnd and
                // introDuration to 85 and leaves skipStart and the outro fields as they were.
                if (embyItemSkipInfo > 0) {
                    playListItem.skipEnd = embyItemSkipInfo
                    playListItem.introDuration = embyItemSkipInfo
                    playListItem.status = "emby"
                    Ln.logError(
                        "PlayerViewModel",
                        "apply emby skip info: embyItemSkipInfo ${embyItemSkipInfo}" +
                                "${playingItem.value?.skipStart}-${playingItem.value?.skipEnd} " +
                                "${playingItem.value?.startDuration}-${playingItem.value?.lastDuration} " +
                                "${playingItem.value?.introDuration}-${playingItem.value?.outroDuration}"
                    )
                } else if (commonConfig != null) {
                    // The status here is whatever applySkipConfig leaves, since this branch does
                    // not set it itself after the reset to "none" above.
                    playListItem.applySkipConfig(commonConfig)
                    Ln.logError(
                        "PlayerViewModel",
                        "apply embyCommon skip info: userConfig=$commonConfig " +
                                "${playingItem.value?.skipStart}-${playingItem.value?.skipEnd} " +
                                "${playingItem.value?.startDuration}-${playingItem.value?.lastDuration} " +
                                "${playingItem.value?.introDuration}-${playingItem.value?.outroDuration}"
                    )
                } else if (outsideConfig != null) {
                    playListItem.applySkipConfig(outsideConfig)
                    Ln.logError(
                        "PlayerViewModel",
                        "apply embyOutside skip info: outsideConfig=$outsideConfig " +
                                "${playingItem.value?.skipStart}-${playingItem.value?.skipEnd} " +
                                "${playingItem.value?.startDuration}-${playingItem.value?.lastDuration} " +
                                "${playingItem.value?.introDuration}-${playingItem.value?.outroDuration}"
                    )
                }
            }

            // identityHashCode tells PlayListItem instances apart in the log.
            Ln.logError(
                "PlayerViewModel",
                "fetchEmbySkipInfo embyItemId=$embyItemId ${playListItem.skipEnd},${playListItem.introDuration} ${System.identityHashCode(playListItem)}"
            )
            // Every success path that passes the empty-config check ends here, with -1 and an
            // empty message.
            scope.launchMain {
                onComplete(-1, "")
            }
        }
    }
}
