/*
 * Removes from a custom album the covers whose media no longer exists on their source. update
 * pages through the album listing, and each page request hands its result back through
 * FetchAlbumCoversListener, which resumes the suspended coroutine with the page or with null. Each
 * cover JSON then goes through updateCover one at a time. updateCover finds the cover's source
 * from its numeric source code and credentials id, fetches the item again and converts it. When
 * the conversion's error is -1, it removes the cover from the album and posts
 * AlbumContentChangedEvent.
 */
package com.netease.libclouddisk.request.emby

import com.android.volley.Request
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.event.AlbumContentChangedEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.model.cover.BaseCover
import com.netease.briritec.model.cover.MovieCover
import com.netease.briritec.model.cover.SeriesCover
import com.netease.briritec.network.request.AlbumsListWithTypeRequest
import com.netease.briritec.network.request.AlbumsListWithTypeResponse
import com.netease.briritec.network.request.CustomizeUploadData
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.SourceManager
import com.ps.framework.network.Param
import com.ps.framework.network.RequestManager
import com.ps.framework.utils.getAppContext
import kotlinx.coroutines.GlobalScope
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import kotlin.coroutines.suspendCoroutine

/**
 * albumId, albumType and albumName are all sent with every page query. albumId and albumType also
 * address the removal and the change event, and mode is passed unchanged to
 * EmbyCustomMediaConverter.
 */
class EmbyCustomAlbumUpdater(val albumId: String, val mode: Int, val albumType: String, val albumName: String) {

    /**
     * Pages through the album's covers (MAX_ITEMS a page, pages from 1) and checks each with
     * updateCover. A failed page ends the update; covers already checked stay checked.
     */
    suspend fun update() {
        var page = 1
        // fetched counts the covers received across all pages, and comparing it with the
        // response's count ends the loop: a count of 250 gives pages of 100, 100 and 50, and the
        // loop stops after page 3 when fetched reaches 250.
        var fetched = 0
        while (true) {
            // The request runs asynchronously and the listener resumes this continuation exactly
            // once; a null result, from an error or a failure, makes update return at once.
            val response = suspendCoroutine<AlbumsListWithTypeResponse?> { continuation ->
                val params = arrayOf(
                    Param("album_id", albumId),
                    Param("album_type", albumType),
                    Param("album_name", albumName),
                    Param("page", page),
                    Param("page_size", MAX_ITEMS)
                )
                RequestManager.getInstance(getAppContext()).addRequest(
                    AlbumsListWithTypeRequest(Request.Method.GET, ApiConfig.Url.getAlbumsV3, params, null, FetchAlbumCoversListener(this, continuation))
                )
            } ?: return
            for (json in response.list) {
                // updateCover is a suspend call, so covers are handled one after another, never in
                // parallel.
                updateCover(json)
            }
            fetched += response.list.size
            // An empty page also stops the loop, so a count larger than what the server really
            // returns cannot make it request pages forever.
            if (response.list.isEmpty() || fetched >= response.count) {
                return
            }
            page++
        }
    }

    suspend fun updateCover(json: JSONObject) {
        // JSON that BaseCover.convert cannot turn into a cover is skipped without any log line.
        val cover = BaseCover.convert(json) ?: return
        // Map the cover's numeric source to its source type name
        val sourceTypeName = when (cover.source) {
            1 -> "emby"
            2 -> "jellyfin"
            5 -> "zspace"
            else -> null
        } ?: run {
            Ln.logInfo(TAG, "updateAlbum($albumName): failed to get sourceType from cover(${cover.title})")
            return
        }
        // Each lookup from here on logs and returns when it fails, so a cover with no usable
        // credentials, source or item stays in the album and is not removed.
        val sourceUserId = cover.credentialsId ?: run {
            Ln.logInfo(TAG, "updateAlbum($albumName): failed to get sourceUserId from cover(${cover.title})")
            return
        }
        // The source must be a BaseEmbySource; a source of any other class found for the same type
        // name and user is treated as missing.
        val source = SourceManager.findSourceByTypeAndUser(sourceTypeName, sourceUserId) as? BaseEmbySource ?: run {
            Ln.logInfo(TAG, "updateAlbum($albumName): failed to get source from cover(${cover.title})")
            return
        }
        val embyItem = EmbyCustomHelper.requestEmbyItem(cover).getOrNull() ?: run {
            Ln.logInfo(TAG, "updateAlbum($albumName): failed to get embyItem from cover(${cover.title})")
            return
        }
        val converter = EmbyCustomMediaConverter(
            embyItem,
            source,
            null,
            GlobalScope,
            RequestManager.getInstance(getAppContext())::addRequest,
            mode
        )
        // Only the error field of the converted item is read; the item itself is discarded.
        val mediaItem = converter.doConvert(false)
        // Only a result of -1 marks the media as no longer existing on its source
        if (mediaItem.error != -1) {
            return
        }
        // Only MovieCover and SeriesCover can be removed, and they differ only in the second
        // CustomizeUploadData argument, 2 or 3; any other cover type is logged and left in place.
        val result = when (cover) {
            is MovieCover -> {
                Ln.logError(TAG, "remove unexist movie: ${embyItem.name} from $albumName")
                val data = CustomizeUploadData(cover.id, 2, cover.tmdbId)
                EmbyCustomHelper.removeMediaFromAlbum(albumId, albumType, listOf(data))
            }

            is SeriesCover -> {
                Ln.logError(TAG, "remove unexist series ${embyItem.name} from $albumName")
                val data = CustomizeUploadData(cover.id, 3, cover.tmdbId)
                EmbyCustomHelper.removeMediaFromAlbum(albumId, albumType, listOf(data))
            }

            else -> {
                Ln.logInfo(TAG, "failed to remove unknow custom media($cover) from album($albumName)")
                return
            }
        }
        // Listeners are notified only when removeMediaFromAlbum returns a non-null result.
        if (result != null) {
            EventBus.getDefault().post(AlbumContentChangedEvent(albumId, albumType))
        }
    }

    companion object {
        /**
         * FetchAlbumCoversListener also uses TAG for its log lines.
         */
        val TAG: String = EmbyCustomHelper.logTag + ".updater"

        private const val MAX_ITEMS = 100
    }
}
