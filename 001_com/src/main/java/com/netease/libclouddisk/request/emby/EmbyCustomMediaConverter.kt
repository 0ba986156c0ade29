/*
 * Turns one media-server item into a custom album on a remote service, reusing a locally stored
 * album when one exists. convert launches doConvert, which first looks up the album DAO by source
 * type, user name and item id. On a miss, it fetches the item detail through EmbyRequestManager;
 * for series it also fetches the seasons and each season's episodes. It then builds a series or
 * movie payload, sends it through requestSender, and turns the upload response into
 * CustomEmbyAlbum rows. Every outcome is delivered once as a ConvertResult, whose error code comes
 * from the constants in the companion or from the shared errorCode field.
 */
package com.netease.libclouddisk.request.emby

import androidx.annotation.IntDef
import com.android.volley.Request
import com.android.volley.VolleyError
import com.netease.briritec.EmbyRequestManager
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.log.Ln
import com.netease.briritec.model.CustomEmbyAlbum
import com.netease.briritec.model.MediaType
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.source.FnOSSource
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.VideoDetailStorage
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.withMain
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Fetch requests go through EmbyRequestManager.addRequest, while requestSender is used only for
 * the two upload requests. folderId is forwarded to both uploads. mediaType is passed to
 * EmbyUtils.getBooleanResource to decide whether the backdrop or the primary image becomes the
 * poster. The conversion writes embyItem.detail, so the same embyItem instance is changed by each
 * conversion.
 */
class EmbyCustomMediaConverter(
    private val embyItem: EmbyItem,
    private val source: BaseEmbySource,
    private val folderId: Int?,
    private val scope: CoroutineScope,
    private val requestSender: (Request<*>) -> Unit,
    @EmbySettings.SharedType
    private val mediaType: Int,
) {
    /**
     * Fixed at construction and used as the DAO lookup key and as embyItemKey on stored albums.
     * The series and movie builders declare their own local itemId, which shadows this field
     * inside their let blocks only.
     */
    private val itemId = embyItem.id

    /**
     * isCache is true only when the album came from the DAO, and converted is null on every
     * failure path. For a series only the first season's album is returned, although one row is
     * built per season.
     */
    data class ConvertResult(
        @ErrorType val error: Int, val isCache: Boolean, val converted: CustomEmbyAlbum?
    )

    /**
     * With SOURCE retention this annotation exists only for compile-time lint checks of the
     * allowed values.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(ERROR_NONE, ERROR_ITEM_NOT_EXIST, ERROR_NETWORK)
    annotation class ErrorType

    /**
     * Lazy, so the config is read only when the first genre mapping is needed, and then only once
     * per converter.
     */
    private val configResponse = lazy { SharedPref.getConfig() }
    /**
     * Only requestItemDetail's onError changes this, setting ERROR_ITEM_NOT_EXIST; it is never
     * reset. doConvert reports this value whenever requestDetail returns null, so any other detail
     * failure is reported with the value it already holds.
     */
    private var errorCode: Int = ERROR_NONE

    /**
     * Always tries the cache first. The callback runs inside withMain, so onResult is invoked from
     * the main-dispatcher context.
     */
    fun convert(onResult: (ConvertResult) -> Unit) {
        scope.launch {
            withMain {

                val result = doConvert(useCache = true)

                onResult(result)
            }
        }
    }

    /**
     * Bridges the callback-based work into a suspend call: routine is resumed exactly once on each
     * path. The cache path resumes synchronously on the caller's thread. All other paths resume
     * from a coroutine launched on scope after the detail fetch and upload finish.
     */
    suspend fun doConvert(useCache: Boolean): ConvertResult = suspendCoroutine { routine ->
        if (useCache) {
            // Runs the DAO query on whatever thread called doConvert, which is the main context
            // when reached through convert. If several rows match, only the first is used.
            val custom = AppDatabase.getInstance().getCustomEmbyAlbumDao()
                .getByKey(source.sourceType, source.userName, itemId).firstOrNull()
            if (custom != null) {
                // The stored row keeps the item only as JSON, so the object form is rebuilt here
                // before the row is returned.
                custom.embyItem = JsonHelper.fromJson(EmbyItem::class.java, custom.embyItemJson)
                Ln.logError(
                    TAG, "convert ${embyItem.name} using cache : ${custom.embyItemJson}"
                )
                routine.resume(ConvertResult(ERROR_NONE, true, custom))
                return@suspendCoroutine
            }
        }
        // The suspendCoroutine block itself cannot suspend, so the network work runs in a separate
        // coroutine that resumes routine at the end.
        scope.launch {
            val embyItemDetail = requestDetail()
            if (embyItemDetail == null) {
                routine.resume(
                    ConvertResult(error = errorCode, isCache = false, converted = null)
                )
                return@launch
            }
            // The series and movie builders below read the detail back through this property via
            // an as? cast, so it must be set before either branch runs.
            embyItem.detail = embyItemDetail
            // Must match the test in requestDetail. Only that series path attaches cacheSeasons,
            // which the series builder reads to produce seasons.
            val isSeries =
                embyItem.isSeries() || (embyItem.type == "Episode" && !embyItem.seriesId.isNullOrEmpty())

            // Waits for one of the upload listener callbacks; each callback resumes continuation
            // once.
            val result = if (isSeries) suspendCoroutine { continuation ->
                val sharedType = mediaType
                // If detail is not an EmbyItemDetailResponse, series stays null and the result is
                // ERROR_NETWORK.
                val series = (embyItem.detail as? EmbyItemDetailResponse)?.let { item ->
                    val productionYear = item.productionYear
                    val backdropKey = "Backdrop"
                    val primaryKey = "Primary"
                    val itemId = item.id
                    val imgTags = item.imageTags
                    // FnOS falls back to the primary image when there is no backdrop
                    val backdropTag = if (source is FnOSSource) imgTags?.get(backdropKey) ?: imgTags?.get(primaryKey)
                    else imgTags?.get(backdropKey)
                    // A one-element list; index 0 is read below for the series poster and
                    // background.
                    val backdrop = listOf(
                        EmbyUtils.getImageUrl(
                            source,
                            itemId,
                            EmbyImageType.BACKDROP,
                            tag = backdropTag
                        )
                    )
                    val poster = listOf(
                        EmbyUtils.getImageUrl(source, itemId, EmbyImageType.PRIMARY, tag = imgTags?.get(primaryKey))
                    )
                    // Formats the premiere date as yyyy-MM-dd. Without one, it uses the production
                    // year, e.g. 2019 gives "2019"; without either, it uses an empty string.
                    val releaseDate = item.parsedPremiereDate?.let {
                        SimpleDateFormat(
                            "yyyy-MM-dd", Locale.getDefault()
                        ).format(it)
                    } ?: productionYear?.toString().orEmpty()
                    // Rounds to one decimal, e.g. 7.46 gives "7.5". The decimal separator follows
                    // the device locale.
                    val vote = String.format(Locale.getDefault(), "%.1f", item.communityRating)
                    val desc = item.overview
                    // Each genre name is looked up in the config mapping, and unmapped names or
                    // empty mappings are dropped. Three genres with two mapped entries give two
                    // keywords.
                    val keywords = item.genreItems?.mapNotNull { genre ->
                        val k = configResponse.value.embyGenresMapping[genre.name]
                        if (k.isNullOrEmpty()) null
                        else k
                    }
                    val credentialId = source.userName
                    val id = embyItem.id
                    // The same flag check decides the poster for the series and for each season,
                    // so both switch together.
                    val seriesPosterImage =
                        (if (EmbyUtils.getBooleanResource(sharedType)) backdrop[0] else poster[0]).toStringUrl()
                    val seriesBackImage = backdrop[0].toStringUrl()
                    val name = item.name
                    // The seasons list was trimmed of index-0 entries in requestSeries, so those
                    // never reach the payload.
                    val seasons = item.cacheSeasons?.items?.map { season ->
                        val seasonReleaseDate = season.parsedPremiereDate
                        // With no season premiere date, the fallback is the series production
                        // year, not a year of the season.
                        val seasonDate = seasonReleaseDate?.let {
                            SimpleDateFormat(
                                "yyyy-MM-dd", Locale.getDefault()
                            ).format(it)
                        } ?: productionYear?.toString().orEmpty()
                        val seasonCrew = season.people?.map {
                            val perPersonImgUrl = it.getPrimaryImageUrl(source)
                            // Type "Director" maps to 1, and every other type, including null,
                            // maps to 2.
                            val perCrewType = when (it.type) {
                                "Director" -> 1
                                else -> 2
                            }
                            EmbyCrewData(perPersonImgUrl.toStringUrl(), it.name, perCrewType, it.role)
                        }
                        // Season images are built from the series' own itemId and tags, so every
                        // season gets the same image URL.
                        val seasonPoster =
                            listOf(if (EmbyUtils.getBooleanResource(sharedType)) EmbyUtils.getImageUrl(
                                source, itemId, EmbyImageType.BACKDROP, tag = backdropTag
                            ) else EmbyUtils.getImageUrl(
                                source, itemId, EmbyImageType.PRIMARY, tag = imgTags?.get(primaryKey)
                            ))
                        // Vote and episode descriptions are sent empty. Episodes are null when the
                        // season never received a non-empty episodes response.
                        EmbySeasonData(
                            releaseDate = seasonDate,
                            desc = season.overview.orEmpty(),
                            name = season.name,
                            posterImage = seasonPoster.getOrNull(0)?.toStringUrl(),
                            backgroundImage = seasonPoster.getOrNull(1)?.toStringUrl(),
                            crew = seasonCrew,
                            vote = "",
                            seasonNumber = season.indexNumber,
                            episodes = season.cacheEpisodes?.items?.map { episode ->
                                EmbyEpisodeData(
                                    name = episode.name,
                                    episodeNumber = episode.indexNumber,
                                    desc = ""
                                )
                            })
                    }


                    EmbySeriesData(
                        releaseDate = releaseDate,
                        vote = vote,
                        desc = desc,
                        keywords = keywords.orEmpty().toMutableList(),
                        credential = source,
                        credentialId = credentialId,
                        itemId = id,
                        posterImage = seriesPosterImage,
                        backgroundImage = seriesBackImage,
                        name = name,
                        seasons = seasons.orEmpty().toMutableList(), originCountry = null
                    )
                }
                // Reached only when the detail cast failed; this is reported as ERROR_NETWORK.
                if (series == null) {
                    Ln.logDebug(
                        TAG, "failed to covert custom series from ${embyItem.name}"
                    )
                    continuation.resume(
                        ConvertResult(ERROR_NETWORK, false, null)
                    )
                    return@suspendCoroutine
                }
                Ln.logError(TAG, "custom series: ${JsonHelper.toJson2(series)}")
                // folderId is passed unchanged, including null. Exactly one of the three listener
                // callbacks is expected to resume continuation.
                requestSender(EmbySeriesUploadRequest(series, folderId, object : BaseNetworkListener<EmbySeriesUploadResponse>() {
                    override fun onSuccess(response: EmbySeriesUploadResponse) {
                        val data = response
                        Ln.logError(
                            TAG, "created custom series album: ${JsonHelper.toJson2(data)}"
                        )
                        // The rows are built in an IO coroutine, and continuation is resumed from
                        // there rather than from the listener thread.
                        scope.launchIO {
                            val json = JsonHelper.toJson2(data)
                            val embyJson = JsonHelper.toJson2(embyItem)
                            // Builds one row per season in the upload response, all sharing
                            // seriesId, the same embyItem JSON and the full response JSON. If the
                            // response has no seasons, the result is ERROR_NONE with converted
                            // null.
                            val albums = data.seasons.map { season ->
                                CustomEmbyAlbum(
                                    mediaType = MediaType.SERIES,
                                    movieId = "",
                                    seriesId = data.seriesId,
                                    seasonId = season.seasonId,
                                    seasonIndex = season.seasonNumber,
                                    sourceType = source.sourceType,
                                    sourceUserId = source.userName,
                                    embyItemKey = itemId,
                                    embyItemJson = embyJson,
                                    response = json,
                                ).apply { embyItem = this@EmbyCustomMediaConverter.embyItem }
                            }
                            continuation.resume(
                                ConvertResult(
                                    error = ERROR_NONE,
                                    isCache = false,
                                    converted = albums.firstOrNull()
                                )
                            )
                        }
                    }

                    override fun onError(error: VolleyError) {
                        Ln.logDebug(
                            TAG, "create custom series failed: ${error.message}"
                        )
                        continuation.resume(
                            ConvertResult(ERROR_NETWORK, false, null)
                        )
                    }

                    // Logs the server's message and code, then resumes with ERROR_NETWORK like
                    // onError does.
                    override fun onFailure(response: FailureResponse<EmbySeriesUploadResponse>): Boolean {
                        Ln.logInfo(
                            TAG, "create custom series failed: ${response.message}/${response.code}"
                        )
                        continuation.resume(
                            ConvertResult(ERROR_NETWORK, false, null)
                        )
                        return false
                    }
                }))
            } else suspendCoroutine { continuation ->

                val movieData = (embyItem.detail as? EmbyItemDetailResponse)?.let { item ->
                    val imgTags = embyItem.imageTags
                    // Unlike the series branch, images and name come from embyItem itself rather
                    // than from the fetched detail, while dates, rating, crew and genres come from
                    // the detail.
                    val itemId = embyItem.id
                    // FnOS falls back to the primary image when there is no backdrop
                    val backdropImage = EmbyUtils.getImageUrl(
                        source,
                        itemId,
                        EmbyImageType.BACKDROP,
                        tag = if (source is FnOSSource) imgTags?.get("Backdrop") ?: imgTags?.get("Primary")
                        else imgTags?.get("Backdrop")
                    ).toStringUrl()

                    // Used as the poster only when getBooleanResource(mediaType) is false; the
                    // backdrop is always the background.
                    val primaryImage = EmbyUtils.getImageUrl(
                        source, itemId, EmbyImageType.PRIMARY, tag = imgTags?.get("Primary")
                    ).toStringUrl()

                    // Same fallback as the series: premiere date, then production year, then an
                    // empty string.
                    val releaseDate = item.parsedPremiereDate?.let {
                        SimpleDateFormat(
                            "yyyy-MM-dd", Locale.getDefault()
                        ).format(it)
                    } ?: item.productionYear?.toString().orEmpty()
                    val vote = String.format(Locale.getDefault(), "%.1f", item.communityRating)
                    val desc = item.overview
                    // Same crew rule as the series seasons: "Director" maps to 1, and any other
                    // type maps to 2.
                    val crew = item.people?.map { people ->
                        val personImgUrl = people.getPrimaryImageUrl(source)
                        val crewType = when (people.type) {
                            "Director" -> 1
                            else -> 2
                        }
                        EmbyCrewData(
                            personImgUrl.toStringUrl(),
                            name = people.name,
                            role = crewType,
                            playAs = people.role,
                        )
                    }
                    // Genres with no non-empty mapping in the config are dropped; a missing genre
                    // list becomes an empty list below.
                    val keywords = item.genreItems?.mapNotNull { genre ->
                        val k = configResponse.value.embyGenresMapping[genre.name]
                        if (k.isNullOrEmpty()) null
                        else k
                    }
                    EmbyMovieData(
                        releaseDate = releaseDate,
                        vote = vote,
                        desc = desc,
                        crew = crew,
                        keywords = keywords ?: emptyList(),
                        credential = source,
                        credentialId = source.userName,
                        itemId = embyItem.id,
                        posterImage = if (EmbyUtils.getBooleanResource(mediaType)) backdropImage
                        else primaryImage,
                        backgroundImage = backdropImage,
                        name = embyItem.name, originCountry = null
                    )
                }
                // Only a failed detail cast leads here, and it is reported as ERROR_NETWORK.
                if (movieData == null) {
                    Ln.logError(TAG, "failed to convert embyItem to custom movie")
                    val errCode = ERROR_NETWORK
                    continuation.resume(
                        ConvertResult(errCode, false, null)
                    )
                } else {
                    // The movie upload receives folderId as sceneIndex.
                    requestSender(
                        EmbyMovieUploadRequest(
                            data = movieData,
                            sceneIndex = folderId,
                            listener = object : BaseNetworkListener<EmbyMovieUploadResponse>() {
                                override fun onSuccess(response: EmbyMovieUploadResponse) {
                                    val data = response
                                    Ln.logError(
                                        TAG, "created custom movie album: ${JsonHelper.toJson2(data)}"
                                    )
                                    scope.launchIO {
                                        val json = JsonHelper.toJson2(data)
                                        val embyJson = JsonHelper.toJson2(embyItem)
                                        // A movie gets a single row with empty series and season
                                        // ids and seasonIndex 0. embyItemKey is the
                                        // constructor-time itemId field.
                                        val album = CustomEmbyAlbum(
                                            mediaType = MediaType.MOVIE,
                                            movieId = data.movieId,
                                            seriesId = "",
                                            seasonId = "",
                                            seasonIndex = 0,
                                            sourceType = source.sourceType,
                                            sourceUserId = source.userName,
                                            embyItemKey = itemId,
                                            embyItemJson = embyJson,
                                            response = json,
                                        ).apply { embyItem = this@EmbyCustomMediaConverter.embyItem }
                                        continuation.resume(
                                            ConvertResult(
                                                error = ERROR_NONE,
                                                isCache = false,
                                                converted = album
                                            )
                                        )
                                    }
                                }

                                override fun onError(error: VolleyError) {
                                    Ln.logDebug(
                                        TAG, "create custom series failed: ${error.message}"
                                    )
                                    continuation.resume(
                                        ConvertResult(ERROR_NETWORK, false, null)
                                    )
                                }

                                override fun onFailure(response: FailureResponse<EmbyMovieUploadResponse>): Boolean {
                                    Ln.logInfo(
                                        TAG,
                                        "create custom movie failed: ${response.message}/${response.code}"
                                    )
                                    continuation.resume(
                                        ConvertResult(ERROR_NETWORK, false, null)
                                    )
                                    return false
                                }
                            })
                    )
                }
            }
            routine.resume(result)
        }
    }


    /**
     * Fetches the detail and stores it in VideoDetailStorage before returning. The series key uses
     * the id from the response, while the movie key uses embyItem.id. A null result is not stored.
     */
    private suspend fun requestDetail(): EmbyItemDetailResponse? {
        Ln.logError(TAG, "request detail ${embyItem.name}")
        val response = if (embyItem.isSeries() || (embyItem.type == "Episode" && !embyItem.seriesId.isNullOrEmpty())) {

            // coroutineScope provides a scope whose async children must all finish before it
            // returns, so the season episode fetches complete before saveData runs.
            coroutineScope { requestSeries(this) }?.also {
                VideoDetailStorage.saveData("emby_series_${it.id}", it)
            }
        } else {
            requestItemDetail(embyItem.id)?.also {
                VideoDetailStorage.saveData("emby_movie_${embyItem.id}", it)
            }
        }
        Ln.logError(TAG, "request detail done ${embyItem.name}")
        return response
    }

    /**
     * A null item detail ends the call with null. A null seasons response returns the detail
     * without cacheSeasons, so the series will have no seasons. Otherwise the seasons are attached
     * and their episodes are fetched concurrently.
     */
    private suspend fun requestSeries(coroutineScope: CoroutineScope): EmbyItemDetailResponse? {

        val itemDetailResponse = requestItemDetail(embyItem.id) ?: return null
        val seasonsResponse = requestSeasons(embyItem.id) ?: return itemDetailResponse
        itemDetailResponse.cacheSeasons = seasonsResponse

        // removeIf changes the same list now held by cacheSeasons, so dropping index-0 seasons
        // here also removes them from the payload built later.
        val seasons = seasonsResponse.items as MutableList<EmbySeason>
        seasons.removeIf { it.indexNumber == 0 }
        // The returned values are not used: each requestSeasonEpisodes call stores its result on
        // the season object itself.
        val jobs = seasons.map { season -> coroutineScope.async { requestSeasonEpisodes(season) } }
        jobs.awaitAll()
        return itemDetailResponse
    }

    /**
     * First reuses episodes already cached on the season with the same id in embyItem.detail.
     * Otherwise it requests them and stores the response on season only when it has items. Errors
     * resume with null, which requestSeries ignores.
     */
    private suspend fun requestSeasonEpisodes(season: EmbySeason): EmbyEpisodesResponse? {
        return suspendCoroutine { continuation ->
            val cacheEpisodes = (embyItem.detail as? EmbyItemDetailResponse)?.cacheSeasons?.items?.firstOrNull {
                it.id == season.id
            }?.cacheEpisodes
            if (cacheEpisodes != null) {
                Ln.logWarning(
                    TAG,
                    "requestEpisodes, has cacheEpisodes, ${cacheEpisodes.totalRecordCount}, ${cacheEpisodes.items.size}"
                )
                continuation.resume(cacheEpisodes)
            } else {
                EmbyRequestManager.addRequest(
                    EmbyEpisodesRequest(
                        source, season, object : EmbyRequestListener<EmbyEpisodesResponse>() {
                            override fun onError(error: VolleyError) {
                                val stack = error.stackTraceToString()
                                Ln.logInfo(
                                    "EmbyDetailViewModel",
                                    "failed to get episodes of season ${season}: $stack"
                                )
                                continuation.resume(null)
                            }

                            override fun onSuccess(response: EmbyEpisodesResponse) {
                                Ln.logWarning(
                                    "EmbyDetailViewModel",
                                    "received EmbyEpisodesResponse: ${response.items.size}"
                                )
                                if (response.items.isNotEmpty()) {
                                    season.cacheEpisodes = response
                                }
                                continuation.resume(response)
                            }
                        })
                )
            }
        }
    }

    /**
     * Resumes with null on error, which makes requestSeries return the bare item detail.
     */
    private suspend fun requestSeasons(seriesId: String): EmbySeasonsResponse? {
        return suspendCoroutine { continuation ->
            EmbyRequestManager.addRequest(
                EmbySeasonsRequest(
                    source, seriesId, object : EmbyRequestListener<EmbySeasonsResponse>() {
                        override fun onError(error: VolleyError) {
                            val stack = error.stackTraceToString()
                            Ln.logInfo(
                                TAG, "failed to get seasonDetail of $seriesId: $stack"
                            )
                            continuation.resume(null)
                        }

                        override fun onSuccess(response: EmbySeasonsResponse) {
                            Ln.logError(
                                TAG, "received EmbySeasonsResponse: $response"
                            )
                            continuation.resume(response)
                        }
                    })
            )
        }
    }


    /**
     * Resumes with the parsed detail on success and with null on any error.
     */
    private suspend fun requestItemDetail(itemId: String): EmbyItemDetailResponse? {
        return suspendCoroutine { continuation ->
            EmbyRequestManager.addRequest(
                EmbyItemDetailRequest(
                    source, itemId, object : EmbyRequestListener<EmbyItemDetailResponse>() {
                        override fun onError(error: VolleyError) {
                            // The error body is decoded as UTF-8 for logging and for the marker
                            // check below. There is no body when the error carries no network
                            // response.
                            val data = error.networkResponse?.data?.decodeToString()
                            val code = error.networkResponse?.statusCode
                            val stack = error.stackTraceToString()
                            Ln.logInfo(
                                TAG,
                                "failed to request itemDetail of $itemId: $code $data $stack"
                            )
                            // Only an error body containing this fixed text changes errorCode.
                            // Other errors leave it as it was.
                            if (data != null && data.contains("\u627e\u4e0d\u5230\u6240\u8bf7\u6c42\u7684\u9879\u76ee")) {
                                errorCode = ERROR_ITEM_NOT_EXIST
                            }
                            continuation.resume(null)
                        }

                        override fun onSuccess(response: EmbyItemDetailResponse) {
                            Ln.logError(
                                TAG, "received EmbyItemDetailResponse: $response"
                            )
                            continuation.resume(response)
                        }
                    })
            )
        }

    }

    /**
     * ERROR_NONE is 0 and both failure codes are negative. TAG appends ".converter" to the
     * helper's log tag.
     */
    companion object {
        private val TAG = "${EmbyCustomHelper.logTag}.converter"
        const val ERROR_NONE = 0
        const val ERROR_ITEM_NOT_EXIST = -1
        const val ERROR_NETWORK = -2

    }
}
