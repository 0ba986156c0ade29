/*
 * Adds a converted item to an album in two dependent requests. First a placeholder media is
 * created from the item's TMDB id, and the media id it returns is then added to the album with the
 * same type and TMDB id. Both Volley-style callbacks are bridged with suspendCoroutine. onResult
 * is called through withMain with the updated CustomEmbyAlbum, or with null when either step
 * fails, and AlbumContentChangedEvent is posted only after a successful add.
 */
package com.netease.libclouddisk.request.emby

import com.android.volley.Request
import com.android.volley.VolleyError
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.event.AlbumContentChangedEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.model.CustomEmbyAlbum
import com.netease.briritec.model.MediaType
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AddCustomizedMediaRequest
import com.netease.briritec.network.request.AddCustomizedMediaResponse
import com.netease.briritec.network.request.CustomMediaPlaceholderRequest
import com.netease.briritec.network.request.CustomMediaPlaceholderResponse
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.utils.withMain
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 构建占位媒体并加入专辑
 */
internal suspend fun addToAlbum(
    pFunRequest: (Request<*>) -> Unit,
    embyItem: EmbyItem,
    customMedia: CustomEmbyAlbum,
    albumId: String,
    albumType: String,
    onResult: (CustomEmbyAlbum?) -> Unit
) {
    val logTag = EmbyCustomHelper.logTag
    // The series-or-movie choice sets both media_type and which TMDB id field is sent.
    val mediaType = if (embyItem.isSeries()) MediaType.SERIES else MediaType.MOVIE
    val tmdbId = if (embyItem.isSeries()) customMedia.seriesId else customMedia.movieId
    // A null here means the placeholder could not be created, whether from a transport error or a
    // failure response.
    val mediaId = suspendCoroutine<String?> { callback ->
        val listener = object : BaseNetworkListener<CustomMediaPlaceholderResponse>() {
            override fun onError(error: VolleyError) {
                Ln.logError(logTag, "add custom emby media ${embyItem.name} to album, "
                        + "create placeholder failed..")
                callback.resume(null)
            }

            override fun onFailure(response: FailureResponse<CustomMediaPlaceholderResponse>): Boolean {
                Ln.logError(logTag, "add custom emby media ${embyItem.name} to album. "
                        + "create placeholder failed.")
                callback.resume(null)
                return false
            }

            override fun onSuccess(response: CustomMediaPlaceholderResponse) {
                Ln.logError(logTag, "add custom emby media ${embyItem.name} to album success.")
                callback.resume(response.mediaId)
            }
        }

        val url = ApiConfig.Url.customPlaceholderMediaUrl
        // For a movie the body holds media_type and movie_tmdb_id. For a series it holds
        // media_type and series_tmdb_id, so exactly one id key is present.
        val data = JSONObject().apply {
            put("media_type", mediaType)
            if (mediaType == MediaType.MOVIE) {
                put("movie_tmdb_id", tmdbId)
            } else {
                put("series_tmdb_id", tmdbId)
            }
        }.toString()
        pFunRequest(CustomMediaPlaceholderRequest(
            Request.Method.POST,
            url, null, data, listener
        ))
    }

    // The album request is skipped entirely when there is no placeholder id to add.
    if (mediaId == null) {
        withMain {
            onResult(null)
        }
        return
    }

    // The add request reuses the placeholder's mediaId together with the same mediaType and tmdbId
    // used to create it.
    val success = suspendCoroutine<Boolean> { callback ->
        pFunRequest(AddCustomizedMediaRequest(
            albumId, albumType, mediaId, mediaType, tmdbId,
            object : BaseNetworkListener<AddCustomizedMediaResponse>() {
                override fun onError(error: VolleyError) {
                    callback.resume(false)
                }

                override fun onFailure(response: FailureResponse<AddCustomizedMediaResponse>): Boolean {
                    callback.resume(false)
                    return false
                }

                override fun onSuccess(response: AddCustomizedMediaResponse) {
                    callback.resume(true)
                }
            }
        ))
    }

    // The new mediaId is written into customMedia only on success, so callers receive the id under
    // which the album now holds the media.
    if (success) {
        EventBus.getDefault().post(AlbumContentChangedEvent(albumId, albumType))
        customMedia.mediaId = mediaId
        withMain {
            onResult(customMedia)
        }
    } else {
        withMain {
            onResult(null)
        }
    }
}
