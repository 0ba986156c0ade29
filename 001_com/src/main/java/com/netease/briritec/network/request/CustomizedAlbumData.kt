package com.netease.briritec.network.request

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * 自定义数据
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class CustomizedAlbumData(
    @Json(name = "album_id") val albumId: String? = null,
    @Json(name = "album_type") val albumType: String? = null,
    @Json(name = "album_name") val albumName: String? = null,
    @Json(name = "sort_type") val sortType: String? = null,
    @Json(name = "is_ascending") val isAscending: Boolean = false,
    @Json(name = "media_count") val mediaCount: Int = 0,
    @Json(name = "background_image") val backgroundImg: String? = null,
    @Json(name = "poster_image") val posterImg: String? = null,
    @Json(name = "last_media_name") val lastMediaName: String? = null,
    @Json(name = "genres") val genres: List<String>? = null,
    @Json(name = "media_filter_type") val mediaFilterTypes: List<Int>? = null,
    @Json(name = "release_year") val releaseYear: List<String>? = null,
    @Json(name = "country") val country: List<String>? = null,
) : Parcelable
