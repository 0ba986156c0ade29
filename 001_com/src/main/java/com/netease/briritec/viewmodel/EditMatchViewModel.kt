/*
 * Drives a two-step picker that loads a series' seasons and then one chosen season's episodes
 * through EditSearchDetailRequest. Both loads follow one pattern: they post LOADING to a LiveData
 * state and queue the request with addRequest. The listener then replaces that state with SUCCESS
 * and the list, or with an error or failure state. selectedSeason links the two steps:
 * loadEpisodes reads its season number and episode count, so a season must be set there before
 * episodes can load.
 */
package com.netease.briritec.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.volley.VolleyError
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.core.LoadState
import com.netease.briritec.network.request.EditDetailEpisode
import com.netease.briritec.network.request.EditDetailSeason
import com.netease.briritec.network.request.EditRelatedSubFile
import com.netease.briritec.network.request.EditSearchDetailRequest
import com.netease.briritec.network.request.EditSearchDetailResponse
import com.netease.briritec.network.request.addRequest

class EditMatchViewModel : ViewModel() {
    /**
     * Built without an initial value, so each state is null until the first load call posts
     * LOADING.
     */
    val seasonsState = MutableLiveData<LoadState<List<EditDetailSeason>>>()

    val episodesState = MutableLiveData<LoadState<List<EditDetailEpisode>>>()

    /**
     * Must be set before loadEpisodes is called; while it is null, that method does nothing.
     */
    val selectedSeason = MutableLiveData<EditDetailSeason?>()

    val relatedSubFile = MutableLiveData<EditRelatedSubFile?>()

    /**
     * Assigns value directly, so this method and loadEpisodes must run on the main thread, and so
     * must the listener callbacks that assign state.
     */
    fun loadSeasons(tmdbId: String) {
        seasonsState.value = LoadState(
            status = LoadState.Status.LOADING,
            message = "Loading"
        )

        // Season-level query: seasonNumber and episodeCount stay null, and the response's
        // seasonList becomes the data.
        addRequest(
            EditSearchDetailRequest(
                mediaType = 3,
                seriesTmdbId = tmdbId,
                seasonNumber = null,
                episodeCount = null,
                listener = object : BaseNetworkListener<EditSearchDetailResponse>() {
                    override fun onSuccess(response: EditSearchDetailResponse) {
                        val res = response as EditSearchDetailResponse
                        seasonsState.value = LoadState(
                            data = res.seasonList,
                            status = LoadState.Status.SUCCESS,
                            message = "Success"
                        )
                    }

                    override fun onError(error: VolleyError) {
                        error.printStackTrace()
                        seasonsState.value = LoadState.error(error.message)
                    }

                    // Carries the server's message and code into the failure state, and no list is
                    // set.
                    override fun onFailure(response: FailureResponse<EditSearchDetailResponse>): Boolean {
                        seasonsState.value = LoadState.failure(response.message, response.code)
                        return false
                    }
                }
            )
        )
    }

    fun loadEpisodes(tmdbId: String) {
        // Returns without touching episodesState when no season is chosen, so observers keep
        // whatever episode state they had before.
        val season = selectedSeason.value ?: return
        episodesState.value = LoadState(
            status = LoadState.Status.LOADING,
            message = "Loading"
        )
        // Same request as in loadSeasons, but with mediaType 4 and the chosen season's number and
        // episode count, and episodeList is read from the response instead.
        addRequest(
            EditSearchDetailRequest(
                mediaType = 4,
                seriesTmdbId = tmdbId,
                seasonNumber = season.seasonNumber,
                episodeCount = season.episodeCount,
                listener = object : BaseNetworkListener<EditSearchDetailResponse>() {
                    override fun onSuccess(response: EditSearchDetailResponse) {
                        val res = response as EditSearchDetailResponse
                        episodesState.value = LoadState(
                            data = res.episodeList,
                            status = LoadState.Status.SUCCESS,
                            message = "Success"
                        )
                    }

                    override fun onError(error: VolleyError) {
                        error.printStackTrace()
                        episodesState.value = LoadState.error(error.message)
                    }

                    override fun onFailure(response: FailureResponse<EditSearchDetailResponse>): Boolean {
                        episodesState.value = LoadState.failure(response.message, response.code)
                        return false
                    }
                }
            )
        )
    }
}
