/*
 * Holds the state of a video detail screen as LiveData and fills it from a movie, series or other
 * cover. Each updateView call stores the cover, clears loadState, then starts a cached read from
 * VideoDetailStorage in viewModelScope alongside a network request for the same item. A network
 * success sets a shared responded flag so that a cached read finishing later is dropped, publishes
 * its data unless it equals the cache already shown, and writes the fresh copy back to storage.
 * Failures and errors publish a load state only when nothing was shown from the cache.
 */
package com.netease.briritec.viewmodel

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.volley.VolleyError
import com.netease.briritec.activity.VideoDetailActivity
import com.netease.briritec.activity.VideoDetailClickHandler
import com.netease.briritec.dialog.DetailCreateAlbumsDialogFragment
import com.netease.briritec.log.Ln
import com.netease.briritec.model.Episode
import com.netease.briritec.model.File
import com.netease.briritec.model.IDetail
import com.netease.briritec.model.ISeason
import com.netease.briritec.model.MovieDetail
import com.netease.briritec.model.MultiVersionSeason
import com.netease.briritec.model.MultiVersionSeriesDetail
import com.netease.briritec.model.SeriesDetail
import com.netease.briritec.model.Video
import com.netease.briritec.model.cover.BaseCover
import com.netease.briritec.model.cover.MovieCover
import com.netease.briritec.model.cover.OtherCover
import com.netease.briritec.model.cover.SeriesCover
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.core.LoadState
import com.netease.briritec.network.request.GetMovieDetailRequest
import com.netease.briritec.network.request.GetOtherDetailRequest
import com.netease.briritec.network.request.GetSeriesDetailRequest
import com.netease.briritec.network.request.GetSeriesDetailRequestV2
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.VideoDetailStorage
import kotlinx.coroutines.launch

class DetailViewModel : ViewModel() {
    companion object {
        private const val TAG = "DetailViewModel"
    }

    var currentTmdbId: String? = null

    /**
     * The cover most recently passed to updateView; the movie response handler compares against it
     * by identity to detect a newer cover.
     */
    val coverData = MutableLiveData<BaseCover>()

    val detailData = MutableLiveData<IDetail>()

    val fileData = MutableLiveData<File>()

    val filesData = MutableLiveData<List<File>>()

    val seasonData = MutableLiveData<ISeason>()

    val versionData = MutableLiveData<MultiVersionSeason.Version>()

    val episodeData = MutableLiveData<Episode>()

    /**
     * Reset to null by every updateView call; the cached paths set a failure or error here only
     * when no cached copy was displayed.
     */
    val loadState = MutableLiveData<LoadState<MovieDetail>>()

    var selectedIndex = -1

    /**
     * Read on each updateView call for a series: true uses GetSeriesDetailRequestV2 with a cache
     * fallback, false uses GetSeriesDetailRequest with no cache, so a change only affects later
     * calls.
     */
    var multiVersionEnabled = true

    /**
     * These start as null rather than 0, so observers can tell "no value yet" apart from a real
     * zero position, duration, progress or buffer.
     */
    val positionData = MutableLiveData<Int?>(null)

    val durationData = MutableLiveData<Int?>(null)

    val progressData = MutableLiveData<Int?>(null)

    val bufferData = MutableLiveData<Int?>(null)

    val titleData = MutableLiveData("")

    val tagsData = MutableLiveData<List<String>>()

    /** The favourite button: opens the dialog that adds the shown video to one of the user's albums. */
    fun toggleFavorite(view: View) {
        // Returns quietly when the view's context is not a FragmentActivity, because the dialog
        // needs that activity's fragment manager to be shown.
        val activity = view.context as? FragmentActivity ?: return
        DetailCreateAlbumsDialogFragment().show(activity.supportFragmentManager, null)
    }

    /**
     * The button beside the title (shareImage): the detail screen's tooltip menu (add to album,
     * remove, edit, feedback), as the Emby detail screen opens it from the same view.
     */
    fun shareVideo(view: View) {
        (view.context as? VideoDetailActivity)?.let { VideoDetailClickHandler(it, 2).invoke(view) }
    }

    /**
     * Entry point for the detail screen: which branch runs depends on the runtime type of cover,
     * and a cover of any other subtype only sets coverData and clears loadState.
     */
    fun updateView(cover: BaseCover) {
        Ln.logError(TAG, "updateView: cover=${JsonHelper.toJson(cover)}")
        this.coverData.value = cover
        // Clears any failure left by the previous cover so the screen does not show a stale error
        // while the new data loads.
        loadState.value = null
        if (cover is MovieCover) {
            // cache and responded are shared by the coroutine and the listener. Both assign
            // LiveData.value, which must happen on the main thread, so they are read and written
            // on that single thread.
            var cache: MovieDetail? = null
            var responded = false
            viewModelScope.launch {
                val movieCache = VideoDetailStorage.getMovie(cover.tmdbId)
                // If the network answer was already delivered, the older cached copy must not
                // overwrite it.
                if (responded) return@launch
                if (movieCache != null) {
                    cache = movieCache
                    detailData.value = movieCache
                    // Assumes the cached movie has at least one file; first() throws
                    // NoSuchElementException on an empty list.
                    fileData.value = movieCache.files.first()
                    filesData.value = movieCache.files
                } else {
                    Ln.logError(TAG, "${cover.title}(${cover.tmdbId}) not cached.")
                }
            }
            addRequest(
                GetMovieDetailRequest(cover.tmdbId,
                    object : BaseNetworkListener<MovieDetail>() {
                        override fun onSuccess(response: MovieDetail) {
                            // Drops the response if updateView has since been called with a
                            // different cover object, so a slow reply cannot replace the newer
                            // movie's data.
                            if (coverData.value !== cover) return
                            responded = true
                            val data = response as MovieDetail
                            Ln.logWarning(TAG, "requestMovie onSuccess, ${cache != data}, $cache")
                            // Example: the cache showed movie A and the server returns data equal
                            // to A by equals, so detailData and fileData keep their current values
                            // and any file picked since is kept; a differing or uncached response
                            // replaces both.
                            if (cache == null || cache != data) {
                                detailData.value = data
                                fileData.value = data.files.first()
                            }
                            // filesData is set even when the data equals the cache, so the file
                            // list always reflects the server's copy.
                            filesData.value = data.files
                            // Stores the server copy so the next open of this title can be shown
                            // from the cache before the request returns.
                            viewModelScope.launch {
                                VideoDetailStorage.saveMovie(data, cacheImage = false, isTablet = false)
                            }
                        }

                        override fun onFailure(response: FailureResponse<MovieDetail>): Boolean {
                            Ln.logInfo(TAG, "requestMovieDetail failed: $response")
                            // When the cache was shown, the screen keeps displaying it and no
                            // failure state is published.
                            if (cache == null) {
                                loadState.value = LoadState.fromFailure(response.message, response.code)
                            }
                            return true
                        }

                        override fun onError(error: VolleyError) {
                            Ln.logError(TAG, "requestMovieDetail error: " + error.stackTraceToString())
                            if (cache == null) {
                                loadState.value = LoadState.fromError(error.message)
                            }
                        }

                    }
                )
            )
        } else if (cover is SeriesCover) {
            if (multiVersionEnabled) {
                var cache: MultiVersionSeriesDetail? = null
                var responded = false
                viewModelScope.launch {
                    val seriesCache = VideoDetailStorage.getSeries(cover.tmdbId)
                    if (responded) return@launch
                    if (seriesCache != null) {
                        // Reorders the cached detail before the season and version are picked from
                        // it.
                        seriesCache.moveLocalVersionFirst()
                        cache = seriesCache
                        detailData.value = seriesCache
                        val season = seriesCache.lastPlayedOrFirstSeason()
                        if (season != null) {
                            this@DetailViewModel.seasonData.value = season
                            // Picks the version in this order: first local version, then last
                            // played version, then first version. The network path below skips the
                            // local preference.
                            val version = season.firstLocalVersion()
                                ?: season.lastPlayedVersion() ?: season.firstVersion()
                            // Throws if the season has none of the three versions, and stores the
                            // pick on the season itself as well as in versionData.
                            season.currentSelectedVersion = version!!
                            versionData.value = version
                            val episode =
                                versionData.value?.lastPlayedEpisode() ?: versionData.value?.firstEpisode()
                            if (episode != null) {
                                episodeData.value = episode
                                fileData.value = episode.files.first()
                                // Returns early only when an episode was found. A cached series
                                // with no season or episode falls through and is logged as not
                                // cached even though detailData was set.
                                return@launch
                            }
                        }
                    }
                    Ln.logError(TAG, "${cover.title}(${cover.tmdbId}) not cached.")
                }
                addRequest(
                    GetSeriesDetailRequestV2(cover.tmdbId,
                        object : BaseNetworkListener<MultiVersionSeriesDetail>() {
                            override fun onSuccess(response: MultiVersionSeriesDetail) {
                                // Unlike the movie path, there is no check that coverData still
                                // holds this cover, so a late reply is published regardless.
                                responded = true
                                val data = response as MultiVersionSeriesDetail
                                // Example: the cache showed version V1 episode E3 and the server
                                // data is equal, so nothing is re-published. If the data differs,
                                // the season, version and episode are all reselected from the
                                // response.
                                if (cache == null || cache != data) {
                                    detailData.value = data
                                    data.lastPlayedOrFirstSeason()?.let { season ->
                                        seasonData.value = season
                                        versionData.value =
                                            season.lastPlayedVersion() ?: season.firstVersion()
                                        // The episode comes from the whole detail's last played or
                                        // first episode, not from the version just selected above.
                                        data.lastPlayedOrFirstEpisode()?.let { episode ->
                                            episodeData.value = episode
                                            fileData.value = episode.files.first()
                                        }
                                    }
                                }
                                viewModelScope.launch {
                                    VideoDetailStorage.saveSeries(
                                        data,
                                        cacheImage = false,
                                        isTablet = false
                                    )
                                }
                            }

                            override fun onFailure(response: FailureResponse<MultiVersionSeriesDetail>): Boolean {
                                Ln.logInfo(TAG, "requestSeriesDetail failed: $response")
                                if (cache == null) {
                                    loadState.value = LoadState.fromFailure(response.message, response.code)
                                }
                                return true
                            }

                            override fun onError(error: VolleyError) {
                                Ln.logError(TAG, "requestSeriesDetail error: " + error.stackTraceToString())
                                if (cache == null) {
                                    loadState.value = LoadState.fromError(error.message)
                                }
                            }
                        }
                    )
                )
            } else {
                // The older series path has no cache and no responded flag. Each success
                // overwrites every field, and each failure or error sets loadState.
                addRequest(
                    GetSeriesDetailRequest(cover.tmdbId,
                        object : BaseNetworkListener<SeriesDetail>() {
                            override fun onSuccess(response: SeriesDetail) {
                                val data = response as SeriesDetail
                                detailData.value = data
                                seasonData.value = data.lastPlayedOrFirstSeason()
                                episodeData.value = data.lastPlayedOrFirstEpisode()
                                // Safe calls turn a missing episode into a null file; an episode
                                // with an empty files list still throws in first().
                                fileData.value = data.lastPlayedOrFirstEpisode()?.files?.first()
                            }

                            override fun onFailure(response: FailureResponse<SeriesDetail>): Boolean {
                                Ln.logInfo(TAG, "requestSeriesDetail failed: $response")
                                loadState.value = LoadState.fromFailure(response.message, response.code)
                                return true
                            }

                            override fun onError(error: VolleyError) {
                                Ln.logError(TAG, "requestSeriesDetail error: " + error.stackTraceToString())
                                loadState.value = LoadState.fromError(error.message)
                            }
                        }
                    )
                )
            }
        } else if (cover is OtherCover) {
            // Other videos are keyed by cover.id rather than a tmdb id and carry a single file, so
            // no files list is published.
            var cache: Video? = null
            var responded = false
            viewModelScope.launch {
                val otherCache = VideoDetailStorage.getOther(cover.id)
                if (responded) return@launch
                if (otherCache != null) {
                    cache = otherCache
                    detailData.value = otherCache
                    fileData.value = otherCache.file
                } else {
                    Ln.logError(TAG, "${cover.title} not cached.")
                }
            }

            addRequest(
                GetOtherDetailRequest(cover.id,
                    object : BaseNetworkListener<Video>() {
                        override fun onSuccess(response: Video) {
                            responded = true
                            val data = response as Video
                            // Same rule as the movie path: an answer equal to the displayed cache
                            // leaves detailData and fileData untouched.
                            if (cache == null || cache != data) {
                                detailData.value = data
                                fileData.value = data.file
                            }
                            viewModelScope.launch {
                                // Saves the server copy so it can be shown from the cache the next
                                // time this video opens.
                                VideoDetailStorage.saveOther(data)
                            }
                        }

                        override fun onFailure(response: FailureResponse<Video>): Boolean {
                            Ln.logInfo(TAG, "requestSeriesDetail failed: $response")
                            if (cache == null) {
                                loadState.value = LoadState.fromFailure(response.message, response.code)
                            }
                            return true
                        }

                        override fun onError(error: VolleyError) {
                            Ln.logError(TAG, "requestSeriesDetail error: " + error.stackTraceToString())
                            if (cache == null) {
                                loadState.value = LoadState.fromError(error.message)
                            }
                        }
                    }
                )
            )
        }
    }
}
