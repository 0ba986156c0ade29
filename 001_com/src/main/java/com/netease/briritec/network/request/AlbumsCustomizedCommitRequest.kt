/*
 * Request that commits a customized album as a JSON body in which optional fields are left out
 * when null. The constructor rejects album types outside an allowed set.
 */
package com.netease.briritec.network.request

import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import org.json.JSONArray
import org.json.JSONObject

class AlbumsCustomizedCommitRequest(
  albumId: String?,
  albumType: String,
  albumName: String,
  mediaFilterType: List<*>?,
  sortType: String,
  releaseYear: List<*>?,
  country: List<*>?,
  genres: List<*>?,
  isAscending: Boolean,
  listener: BaseNetworkListener<AlbumsCustomizedCommitResponse>,
) : BaseNetworkRequest<AlbumsCustomizedCommitResponse>(
    1, ApiConfig.Url.customizedAlbumsCommitUrl, null, run {
      JSONObject().apply {
        // A null albumId drops the album_id key entirely instead of sending JSON null.
        if (albumId != null) put("album_id", albumId)
        put("album_type", albumType)
        put("album_name", albumName)
        // Each list becomes a JSON array; a null list leaves the key out, while an empty list
        // sends [].
        mediaFilterType?.let { put("media_filter_type", JSONArray(it)) }
        releaseYear?.let { put("release_year", JSONArray(it)) }
        country?.let { put("country", JSONArray(it)) }
        genres?.let { put("genres", JSONArray(it)) }
        put("sort_type", sortType)
        put("is_ascending", isAscending)
      }.toString()
    }, listener
) {
  // This check runs only after the superclass constructor has received the built body. A type such
  // as "movie_album" makes the constructor throw, so no instance is returned.
  init {
    // Only customized, freedom and favorite albums may be created here
    if (albumType != "customize_album" && albumType != "freedom_album" && albumType != "favorite_album") throw IllegalStateException(
        "not allow to create album type: $albumType"
    )
  }
}
