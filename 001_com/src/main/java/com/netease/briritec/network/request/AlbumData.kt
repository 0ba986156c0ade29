/*
 * Carries the parameters that identify and filter an album, and can travel through Android parcels
 * and Moshi JSON. The init block turns an empty string into null for six of the string fields, so
 * later code only has to test for null; the four list fields are kept as given. Three predicates
 * sort albumType into preset, external-server and custom groups, and a null or unlisted type makes
 * all three return false.
 */
package com.netease.briritec.network.request

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class AlbumData(
    @Json(name = "album_id")
    var albumId: String? = null,
    @Json(name = "album_type")
    var albumType: String? = null,
    @Json(name = "album_name")
    var albumName: String? = null,
    @Json(name = "sort_type")
    var sortType: String? = null,
    @Json(name = "is_ascending")
    var isAscending: Boolean = false,
    @Json(name = "credential_id")
    var credentialId: String? = null,
    @Json(name = "item_id")
    var itemId: String? = null,
    @Json(name = "genres")
    val genres: List<String>? = null,
    @Json(name = "release_year")
    val releaseYear: List<String>? = null,
    @Json(name = "country")
    val country: List<String>? = null,
    @Json(name = "media_filter_type")
    val mediaFilterTypes: List<Int>? = null
) : Parcelable {
    /**
     * Runs after every primary-constructor call, including those made by the JSON adapter, so a
     * JSON value of "" for these fields ends up as null.
     */
    init {
        if (itemId == "") {
            itemId = null
        }
        if (albumId == "") {
            albumId = null
        }
        if (albumType == "") {
            albumType = null
        }
        if (albumName == "") {
            albumName = null
        }
        if (sortType == "") {
            sortType = null
        }
        if (credentialId == "") {
            credentialId = null
        }
    }

    fun isPresetAlbum(): Boolean {
        return albumType == "media"
                || albumType == "local_media"
                || albumType == "recent_play"
                || albumType == "other"
                || albumType == "category"
    }

    fun isExternalServerAlbum(): Boolean {
        return albumType == "emby"
                || albumType == "jellyfin"
                || albumType == "fnos"
                || albumType == "zspace"
    }

    fun isCustomAlbum(): Boolean {
        return albumType == "customize_album"
                || albumType == "freedom_album"
                || albumType == "favorite_album"
    }
}
