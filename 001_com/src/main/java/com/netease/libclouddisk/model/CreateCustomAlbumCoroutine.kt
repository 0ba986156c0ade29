/*
 * Turns the Emby item held by EmbyDetailViewModel into a custom album and hands an upload request
 * to pFunUpload. When the model's isPlayable returns false it builds one EmbyMovieData and wraps
 * it in EmbyMovieUploadRequest; otherwise it builds EmbySeriesData with one EmbySeasonData per
 * loaded season and wraps it in EmbySeriesUploadRequest. Both paths read the model's current
 * sourceData, itemData, detailData, seasonsData and selectedSeasonData values once, so these must
 * already be loaded. Upload success is reported later by the listener sent with the request, while
 * missing input is reported straight away by calling onResult with false.
 */
package com.netease.libclouddisk.model

import androidx.lifecycle.LifecycleCoroutineScope
import com.android.volley.Request
import com.netease.briritec.log.Ln
import com.netease.briritec.model.MediaType
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.source.FnOSSource
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.launchMain
import com.netease.briritec.utils.withMain
import com.netease.libclouddisk.request.emby.EmbyCrewData
import com.netease.libclouddisk.request.emby.EmbyEpisodeData
import com.netease.libclouddisk.request.emby.EmbyImageType
import com.netease.libclouddisk.request.emby.EmbyMovieData
import com.netease.libclouddisk.request.emby.EmbyMovieUploadRequest
import com.netease.libclouddisk.request.emby.EmbySeasonData
import com.netease.libclouddisk.request.emby.EmbySeriesData
import com.netease.libclouddisk.request.emby.EmbySeriesUploadRequest
import com.netease.libclouddisk.request.emby.EmbyUtils
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Returns right after handing a request to pFunUpload or scheduling a failure report, so callers
 * learn the outcome only through onResult.
 */
internal suspend fun createCustomAlbumCoroutine(
    model: EmbyDetailViewModel,
    videoDetailUseTabletUi: Int,
    pFunUpload: (Request<*>) -> Unit,
    embyItem: EmbyItem,
    onResult: Function1<Boolean, Unit>,
    scope: LifecycleCoroutineScope,
    source: BaseEmbySource,
    embyItemKey: String
) {
    // A false isPlayable result selects the movie path; everything after this block is the series
    // path.
    if (!model.isPlayable()) {
        // A level other than 2 is only logged, and conversion still goes ahead as a movie.
        if (model.itemData.value?.getItemLevel() != 2) {
            Ln.logDebug("EmbyDetailViewModel", "create custom series failed: unknown video type " + embyItem.type)
        }
        // Only the presence of a first media source is checked, and its value is discarded; with
        // none, failure is reported on the main thread and nothing is uploaded.
        model.detailData.value?.mediaSources?.firstOrNull() ?: run {
            Ln.logInfo("EmbyDetailViewModel", "failed to convert emby to custom movie, mediaSource is null")
            scope.launchMain { reportMediaSourceFailure(onResult) }
            return
        }
        // Null when source or item is missing, which is then reported as a movie data failure.
        val movieData: EmbyMovieData? = run {
            val sourceData = model.sourceData.value
            if (sourceData == null) {
                Ln.logInfo("EmbyDetailViewModel", "failed to convert emby to custom movie, source is null")
                return@run null
            }
            val itemData = model.itemData.value
            if (itemData == null) {
                Ln.logInfo("EmbyDetailViewModel", "failed to convert emby to custom movie, item is null")
                return@run null
            }
            val imageTags = itemData.imageTags
            // FnOS falls back to the primary image when there is no backdrop
            val backdropTag = if (sourceData is FnOSSource) {
                imageTags?.get("Backdrop") ?: imageTags?.get("Primary")
            } else {
                imageTags?.get("Backdrop")
            }
            val backdropUrl = EmbyUtils.getImageUrl(sourceData, itemData.id, EmbyImageType.BACKDROP, backdropTag).toStringUrl()
            val posterUrl = EmbyUtils.getImageUrl(sourceData, itemData.id, EmbyImageType.PRIMARY, imageTags?.get("Primary")).toStringUrl()
            // A premiere date formatted as yyyy-MM-dd wins, then the production year as text, then
            // an empty string.
            val dateStr = model.detailData.value?.parsedPremiereDate?.let {
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(it)
            } ?: model.detailData.value?.productionYear?.toString() ?: ""
            // One decimal place in the default locale, so 8.46 becomes "8.5", or "8,5" where the
            // locale uses a decimal comma; null only when detailData is null.
            val rating = model.detailData.value?.let {
                String.format(Locale.getDefault(), "%.1f", it.communityRating)
            }
            val overview = model.detailData.value?.overview
            // People typed "Director" get crew kind 1, and every other type gets 2.
            val crew = model.detailData.value?.people?.map {
                EmbyCrewData(it.getPrimaryImageUrl(sourceData).toStringUrl(),
                        it.name, if (it.type == "Director") 1 else 2, it.role)
            }
            // Genre names are translated through the config mapping; names with no mapping, or
            // mapped to an empty string, are dropped.
            val genres = model.detailData.value?.genreItems?.mapNotNull {
                model.configResponse.embyGenresMapping[it.name]?.takeIf { name -> name.isNotEmpty() }
            }
            // On the tablet layout the backdrop URL is also used as the poster.
            EmbyMovieData(MediaType.MOVIE, sourceData, sourceData.userName, itemData.id,
                    if (EmbyUtils.getBooleanResource(videoDetailUseTabletUi)) backdropUrl else posterUrl,
                    backdropUrl,
                    itemData.name,
                    dateStr, rating ?: "", overview ?: "", null,
                    crew,
                    genres ?: emptyList())
        }
        if (movieData == null) {
            scope.launchMain { reportMovieDataFailure(onResult) }
            return
        }
        // CreateCustomMovieListener reports the upload result, not this function.
        pFunUpload(EmbyMovieUploadRequest(movieData, 1, CreateCustomMovieListener(scope, embyItem, source, embyItemKey, onResult)))
        return
    }

    // Null when source, item or detail is missing, or when seasons must be built without a
    // selected season; every such case ends in reportSeriesDataFailure.
    val embySeriesData: EmbySeriesData? = run {
        val sourceData = model.sourceData.value
        if (sourceData == null) {
            Ln.logInfo("EmbyDetailViewModel", "failed to convert emby to custom series, source is null")
            return@run null
        }
        if (model.itemData.value == null) {
            Ln.logInfo("EmbyDetailViewModel", "failed to convert emby to custom series, item is null")
            return@run null
        }
        val detail = model.detailData.value
        if (detail == null) {
            Ln.logInfo("EmbyDetailViewModel", "failed to convert emby to custom series, detail is null")
            return@run null
        }
        val productionYear = detail.productionYear
        val itemId = detail.id
        val imageTags = detail.imageTags
        // FnOS falls back to the primary image when there is no backdrop
        val backdropTag = if (sourceData is FnOSSource) {
            imageTags?.get("Backdrop") ?: imageTags?.get("Primary")
        } else {
            imageTags?.get("Backdrop")
        }
        val backdrops = listOf(EmbyUtils.getImageUrl(sourceData, itemId, EmbyImageType.BACKDROP, backdropTag))
        val season = model.selectedSeasonData.value
        // With a selected season its poster comes first and the series poster second; without one,
        // only the series poster is listed.
        val posters = if (season != null) {
            listOf(
                EmbyUtils.getImageUrl(sourceData, season.id, EmbyImageType.PRIMARY, season.imageTags?.get("Primary")),
                EmbyUtils.getImageUrl(sourceData, itemId, EmbyImageType.PRIMARY, imageTags?.get("Primary"))
            )
        } else {
            listOf(EmbyUtils.getImageUrl(sourceData, itemId, EmbyImageType.PRIMARY, imageTags?.get("Primary")))
        }
        val dateStr = detail.parsedPremiereDate?.let {
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(it)
        } ?: productionYear?.toString() ?: ""
        // Unlike the movie path, always present, because detail is known to be non-null here.
        val rating = String.format(Locale.getDefault(), "%.1f", detail.communityRating)
        // The selected season's overview takes precedence over the series overview.
        val overview = season?.overview ?: detail.overview
        val genres = detail.genreItems?.mapNotNull {
            model.configResponse.embyGenresMapping[it.name]?.takeIf { name -> name.isNotEmpty() }
        }
        val useTabletUi = EmbyUtils.getBooleanResource(videoDetailUseTabletUi)
        val posterUrl = if (useTabletUi) backdrops[0].toStringUrl() else posters[0].toStringUrl()
        val backdropUrl = backdrops[0].toStringUrl()
        // No loaded seasons gives an empty season list rather than a failure.
        val seasonList = model.seasonsData.value?.let { seasonsResponse ->
            val result = ArrayList<EmbySeasonData>()
            for (seasonItem in seasonsResponse.items) {
                val seasonDate = seasonItem.parsedPremiereDate?.let {
                    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(it)
                } ?: productionYear?.toString() ?: ""
                val seasonCrew = seasonItem.people?.map {
                    EmbyCrewData(it.getPrimaryImageUrl(sourceData).toStringUrl(),
                            it.name, if (it.type == "Director") 1 else 2, it.role)
                }
                // The tablet layout reuses the one-element backdrop list, so seasonPoster becomes
                // the series backdrop and seasonBackdrop stays null.
                val seasonImages = if (useTabletUi) {
                    backdrops
                } else {
                    // Outside the tablet layout a selected season is required, and without one the
                    // whole series build yields null, although the posters above allowed it to be
                    // absent.
                    if (season == null) {
                        return@run null
                    }
                    // Every season gets the selected season's primary image as poster and the
                    // series primary image as backdrop, whichever seasonItem is being built.
                    listOf(
                        EmbyUtils.getImageUrl(sourceData, season.id, EmbyImageType.PRIMARY, season.imageTags?.get("Primary")),
                        EmbyUtils.getImageUrl(sourceData, itemId, EmbyImageType.PRIMARY, imageTags?.get("Primary"))
                    )
                }
                val seasonPoster = if (seasonImages.isNotEmpty()) seasonImages[0].toStringUrl() else null
                val seasonBackdrop = if (seasonImages.size > 1) seasonImages[1].toStringUrl() else null
                // Episodes come from the season itself or from the loaded episode cache
                val episodes = (seasonItem.cacheEpisodes ?: model.episodesCache[seasonItem.id])?.items
                // The third episode field is left empty; episodeList is null when neither source
                // holds episodes.
                val episodeList = episodes?.map { EmbyEpisodeData(it.name, it.indexNumber, "") }
                result.add(EmbySeasonData(seasonDate, seasonItem.name, seasonItem.overview ?: "",
                        seasonItem.indexNumber, "", seasonPoster, seasonBackdrop, seasonCrew, episodeList))
            }
            result
        } ?: ArrayList()
        // Genres become an empty mutable list when the detail has none.
        EmbySeriesData(MediaType.SERIES, sourceData, sourceData.userName, detail.id, posterUrl, backdropUrl, detail.name,
                dateStr, rating, overview, null, genres.orEmpty().toMutableList(), seasonList)
    }

    if (embySeriesData != null) {
        // The whole serialized payload is logged at error level before the upload.
        Ln.logError("EmbyDetailViewModel", "custom series: " + JsonHelper.toJson2(embySeriesData))
        pFunUpload(EmbySeriesUploadRequest(embySeriesData, 1, CreateCustomSeriesListener(scope, embyItem, source, embyItemKey, onResult)))
        return
    }

    Ln.logInfo("EmbyDetailViewModel", "failed to covert custom series from " + embyItem.name)
    // This failure is reported through withMain, whereas the movie path uses scope.launchMain.
    withMain { reportSeriesDataFailure(onResult) }
}
