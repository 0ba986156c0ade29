/*
 * Maps a JSON item object with PascalCase keys to Kotlin properties; Id, Name and UserData must be
 * present, and the rest default to null when absent. ImageTags carries Room's @Embedded, so where
 * Room stores this class, the fields of ImageTags become columns of the same table.
 */
package com.netease.libclouddisk.request.emby

import androidx.room.Embedded
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmbyRecentPlaying(
    @Json(name = "Id") val id: String,
    @Json(name = "Name") val name: String,
    @Json(name = "UserData") val userData: EmbyUserData,
    @Json(name = "SeriesName") val seriesName: String? = null,
    @Json(name = "SeriesId") val seriesId: String? = null,
    @Json(name = "SeasonId") val seasonId: String? = null,
    @Json(name = "SeasonName") val seasonName: String? = null,
    @Embedded @Json(name = "ImageTags") val imageTags: ImageTags? = null,
    @Json(name = "ParentBackdropItemId") val parentBackdropItemId: String? = null,
    @Json(name = "ParentBackdropImageTags") val parentBackdropImageTags: List<String>? = null,
    @Json(name = "BackdropImageTags") val backdropImageTags: List<String>? = null,
)
