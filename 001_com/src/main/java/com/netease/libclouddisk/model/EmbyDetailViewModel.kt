/*
 * Holds the state of an Emby item's detail screen as LiveData and sends that screen's network
 * requests. doRequest stores the item and hands loading to SeriesDetailLoader for type "Series"
 * and to MovieDetailLoader for any other type. request, loadItemDetail and requestEpisodes all
 * need sourceData to be set first, since each returns silently without a source. createCustomAlbum
 * checks the item, source and media source before running the upload on an IO coroutine, and
 * updateDownloadInfo pairs media files with finished offline downloads off the main thread.
 * displayTitle and episodeLabel build labels from detailData, selectedSeasonData and episodeData.
 */
package com.netease.libclouddisk.model

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.volley.VolleyError
import com.netease.libclouddisk.request.emby.EmbyRequestListener
import com.netease.briritec.EmbyRequestManager
import com.netease.briritec.R
import com.netease.briritec.download.OfflineCacheManager
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.log.Ln
import com.netease.briritec.model.Location
import com.netease.briritec.model.MovieDetail
import com.netease.briritec.model.cover.BaseCover
import com.netease.briritec.network.core.LoadState
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.DownloadMediaFile
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.utils.InitializerFunction
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.launchMain
import com.netease.briritec.utils.withMain
import com.netease.libclouddisk.request.emby.EmbyCustomHelper
import com.netease.libclouddisk.request.emby.EmbyEpisode
import com.netease.libclouddisk.request.emby.EmbyEpisodesRequest
import com.netease.libclouddisk.request.emby.EmbyEpisodesResponse
import com.netease.libclouddisk.request.emby.EmbyItemDetailRequest
import com.netease.libclouddisk.request.emby.EmbyItemDetailResponse
import com.netease.libclouddisk.request.emby.EmbyMediaSource
import com.netease.libclouddisk.request.emby.EmbyNextUp
import com.netease.libclouddisk.request.emby.EmbySeason
import com.netease.libclouddisk.request.emby.EmbySeasonsResponse
import com.netease.libclouddisk.request.emby.EmbySeriesUploadRequest
import com.netease.libclouddisk.request.emby.EmbySeriesUploadResponse
import com.ps.framework.network.RequestManager
import com.ps.framework.utils.getAppContext
import com.ps.framework.utils.getFormattedString
import kotlinx.coroutines.launch

class EmbyDetailViewModel : ViewModel() {

    /**
     * updateCustomEmby reads coverData, nameData, descData and extraData; a non-null coverData
     * decides whether the edits are sent through EmbyCustomHelper at all.
     */
    val coverData = MutableLiveData<BaseCover?>(null)
    val nameData = MutableLiveData<String?>(null)
    val descData = MutableLiveData<String?>(null)
    val extraData = MutableLiveData<String?>(null)
    val locationData = MutableLiveData<Location>(Location.Page.HomePage)

    /**
     * Handed unchanged to EmbyCustomHelper.updateByEmbyCover along with the edited fields.
     */
    var albumMode: Int = 0

    /** Bool resource that picks the backdrop over the primary image for custom albums. */
    var configResId: Int = R.bool.feature_backdrop

    val pathsData = MutableLiveData<List<String>?>(null)

    val itemData = MutableLiveData<EmbyItem?>()
    val sourceData = MutableLiveData<BaseEmbySource?>()
    /**
     * The size of its cacheSeasons list decides whether displayTitle and episodeLabel include a
     * season label.
     */
    val detailData = MutableLiveData<EmbyItemDetailResponse?>()
    val mediaSourceData = MutableLiveData<EmbyMediaSource?>()
    val downloadFileData = MutableLiveData<DownloadMediaFile?>()
    val downloadTasksData = MutableLiveData<HashMap<EmbyMediaSource, OfflineCacheTask>?>()

    val nextUpData = MutableLiveData<EmbyNextUp?>()

    val seasonsData = MutableLiveData<EmbySeasonsResponse?>()

    val seasonData = MutableLiveData<EmbySeason?>()
    val selectedIdData = MutableLiveData<String?>()
    /**
     * selectedSeasonData and episodeData feed the season and episode parts of displayTitle and
     * episodeLabel.
     */
    val selectedSeasonData = MutableLiveData<EmbySeason?>()
    val episodeData = MutableLiveData<EmbyEpisode?>()

    val loadStateData = MutableLiveData<LoadState<MovieDetail>?>()

    // Caches for item details and episodes
    val detailCache = HashMap<String, EmbyItemDetailResponse>()
    val episodesCache = HashMap<String, EmbyEpisodesResponse>()

    val stringCache = HashMap<String, String>()

    val indexData = MutableLiveData<Int?>(null)
    val countData = MutableLiveData<Int?>(null)

    val progressData = MutableLiveData<Int?>(null)

    val totalData = MutableLiveData<Int?>(null)
    val positionData = MutableLiveData<Int?>(null)
    val titleText = MutableLiveData("")

    val lazyValue by lazy(InitializerFunction(6))

    /** Fetched once, when a genre first needs mapping for a custom album. */
    val configResponse by lazy(SharedPref::getConfig)

    /**
     * Joins up to four parts with single spaces, skipping empty ones: item name, season label,
     * episode label and episode name. Example: name "Show", two cached seasons, selected season 1,
     * episode 3 named "Pilot" gives "Show", season_format(1), episode_format(3) and "Pilot" joined
     * by spaces.
     */
    val displayTitle: String
        get() {
            var title = detailData.value?.name?.takeIf { it.isNotEmpty() } ?: ""
            val seasonCount = detailData.value?.cacheSeasons?.items?.size ?: 0
            // With zero or one cached season the season label is left out even when a season is
            // selected.
            if (seasonCount > 1) {
                selectedSeasonData.value?.let { season ->
                    if (title.isNotEmpty()) title += " "
                    title += getFormattedString(R.string.season_format, season.indexNumber)
                }
            }
            episodeData.value?.let { ep ->
                if (title.isNotEmpty()) title += " "
                title += getFormattedString(R.string.episode_format, ep.indexNumber)
            }
            // An empty episode name adds nothing, so the title never ends in a trailing space.
            episodeData.value?.name?.let { name ->
                if (name.isNotEmpty()) {
                    if (title.isNotEmpty()) title += " "
                    title += name
                }
            }
            return title
        }

    /** Season and episode label, without the item name (unlike displayTitle). */
    val episodeLabel: String
        get() {
            val seasonCount = detailData.value?.cacheSeasons?.items?.size ?: 0
            // Like displayTitle, a season is only labelled when detail lists more than one season.
            val season = if (seasonCount > 1) selectedSeasonData.value else null
            var title = season?.let { getFormattedString(R.string.season_format, it.indexNumber) } ?: ""
            episodeData.value?.let { ep ->
                if (title.isNotEmpty()) title += " "
                title += getFormattedString(R.string.episode_format, ep.indexNumber)
            }
            episodeData.value?.name?.let { name ->
                if (name.isNotEmpty()) {
                    // The space goes in only when a label comes before the name, so a name alone
                    // is returned unpadded.
                    if (title.isNotEmpty()) title += " $name" else title += name
                }
            }
            return title
        }

    /**
     * Item, source and media source must all be set. If any is missing, onError(true) runs on main
     * and no request is sent. The upload's outcome, success or failure, goes to onResult.
     */
    fun createCustomAlbum(
        scope: LifecycleCoroutineScope,
        onResult: (Boolean) -> Unit,
        onError: (Boolean) -> Unit
    ) {
        // The checks run in order (item, then source, then media source), and the first missing
        // value ends the call with one onError.
        val embyItem = itemData.value
        if (embyItem == null) {
            Ln.logInfo(LOG_TAG, "create custom album failed: embyItem is null")
            scope.launchMain { onError(true) }
            return
        }
        val source = sourceData.value
        if (source == null) {
            Ln.logInfo(LOG_TAG, "create custom album failed: source is null")
            scope.launchMain { onError(true) }
            return
        }
        if (mediaSourceData.value == null) {
            Ln.logInfo(LOG_TAG, "create custom album failed: mediaSource is null")
            scope.launchMain { onError(true) }
            return
        }
        // The item's id becomes the key stored on every custom album row.
        val embyItemKey = embyItem.id
        scope.launchIO {
            // The request sender is passed as a function reference, so the coroutine queues its
            // upload through the app-wide RequestManager.
            createCustomAlbumCoroutine(
                this@EmbyDetailViewModel,
                configResId,
                RequestManager.getInstance(getAppContext())::addRequest,
                embyItem,
                onResult,
                scope,
                source,
                embyItemKey
            )
        }
    }

    /**
     * Writes LiveData with setValue, so it has to be called on the main thread.
     */
    fun doRequest(embyItem: EmbyItem, refreshed: Boolean) {
        Ln.logError(LOG_TAG, "request: item=$embyItem")
        itemData.value = embyItem
        // The previous load state is cleared first, so observers see null until a loader sets a
        // new one.
        loadStateData.value = null
        // Only the exact type "Series" takes the series loader; an "Episode" goes to
        // MovieDetailLoader. The refreshed flag is passed through unchanged.
        if (embyItem.type == "Series") {
            viewModelScope.launch {
                SeriesDetailLoader(embyItem, this@EmbyDetailViewModel, refreshed)()
            }
        } else {
            viewModelScope.launch {
                MovieDetailLoader(embyItem, this@EmbyDetailViewModel, refreshed)()
            }
        }
    }

    /**
     * True for series, or for an "Episode" whose seriesId is non-empty: every caller takes its
     * series path (download target, detail cache key, custom album) on true.
     */
    fun isPlayable(): Boolean {
        return itemData.value?.isSeries() == true
            || (itemData.value?.type == "Episode" && itemData.value?.seriesId.isNullOrEmpty().not())
    }

    /**
     * The edited fields are read once, up front, and handed to the helper as they are at this
     * moment.
     */
    fun updateCustomEmby(item: EmbyItem) {
        val title = nameData.value
        val desc = descData.value
        val extra = extraData.value
        val customCover = coverData.value
        if (customCover != null) {
            Ln.logError(LOG_TAG, "update custom emby")
            EmbyCustomHelper.updateByEmbyCover(
                customCover,
                albumMode,
                desc,
                title,
                extra,
                { doRequest(item, true) },
            )
            return
        }
        // With no custom cover the edits are not sent, and the item is just loaded again with
        // refreshed false.
        doRequest(item, false)
    }

    fun request(
        itemId: String,
        onSuccess: (EmbyItemDetailResponse?) -> Unit,
        onError: (VolleyError?) -> Unit,
    ) {
        // With no source, neither onSuccess nor onError ever runs.
        val source = sourceData.value ?: return

        val request = EmbyItemDetailRequest(
            source,
            itemId,
            object : EmbyRequestListener<EmbyItemDetailResponse>() {
                override fun onError(error: VolleyError) {
                    onError.invoke(error)
                }
                override fun onSuccess(response: EmbyItemDetailResponse) {
                    // The response is cached under the requested id before onSuccess runs,
                    // replacing any earlier entry, so the callback already sees it in detailCache.
                    detailCache[itemId] = response
                    onSuccess.invoke(response)
                }
            }
        )
        EmbyRequestManager.addRequest(request)
    }

    /** One season's episodes; onResult gets null on error. With no source this returns silently. */
    fun requestEpisodes(season: EmbySeason, onResult: (EmbyEpisodesResponse?) -> Unit) {
        val source = sourceData.value ?: return
        EmbyRequestManager.addRequest(
            EmbyEpisodesRequest(source, season, object : EmbyRequestListener<EmbyEpisodesResponse>() {
                override fun onError(error: VolleyError) = onResult(null)
                override fun onSuccess(response: EmbyEpisodesResponse) = onResult(response)
            })
        )
    }

    /**
     * The detail loaders' request: like request(), but errors reach errorCallback as the source's
     * error message. With no source this returns silently.
     */
    fun loadItemDetail(
        id: String,
        successCallback: (EmbyItemDetailResponse) -> Unit,
        errorCallback: (String) -> Any?,
    ) {
        val source = sourceData.value ?: return
        EmbyRequestManager.addRequest(
            EmbyItemDetailRequest(source, id, EmbyDetailRequestListener(this, id, successCallback, source) { errorCallback(it) })
        )
    }

    /** A custom cover's conversion finished: the item is requested again, as updateCustomEmby does. */
    fun handleConvertResult(item: EmbyItem, converted: Boolean) {
        Ln.logError(LOG_TAG, "custom emby converted: $converted")
        // The converted flag is only logged; the reload happens whether or not conversion
        // succeeded.
        doRequest(item, true)
    }

    fun updateDownloadInfo(
        files: List<EmbyMediaSource>,
        onFinish: (HashMap<EmbyMediaSource, OfflineCacheTask>) -> Unit,
    ) {
        // The source is read and the task query runs on an IO coroutine, and onFinish is always
        // called back on the main thread.
        viewModelScope.launchIO {
            val source = sourceData.value
            if (source == null) {
                // No source means an empty map, so callers still get their callback.
                withMain { onFinish(hashMapOf()) }
                return@launchIO
            }

            // An empty file list skips the task query and leads to an empty map.
            val ids = files.map { it.filePath() }
            // Only finished downloads whose file still exists
            val tasks = if (ids.isEmpty()) emptyList<OfflineCacheTask>()
            else OfflineCacheManager.queryTasks(source.sourceType, source.userName, ids)
                .filter { it.state == OfflineCacheTask.State.COMPLETE && it.file.isFile }
            val map = HashMap<EmbyMediaSource, OfflineCacheTask>()
            // Each file takes the first matching finished task with the same path; files with an
            // empty path or no match are left out. Example: files with paths p1 and p2, where only
            // p1 has a complete task whose file exists, give a map with one entry, for the first
            // file.
            files.forEach { file ->
                val path = file.filePath()
                if (path.isNotEmpty()) {
                    tasks.firstOrNull { it.filePath == path }?.let {
                        map[file] = it
                    }
                }
            }
            withMain { onFinish(map) }
        }
    }

    companion object {
        private const val LOG_TAG = "EmbyDetailViewModel"
    }
}
