/*
 * Describes one stream of an Emby media item, read from JSON and passed between Android components
 * as a Parcelable. Language, DisplayLanguage, Title and DisplayTitle fall back to an empty string
 * when the key is absent. Path, Width, Height and Codec may be null.
 */
package com.netease.libclouddisk.request.emby

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class EmbyMediaStream(
    @Json(name = "Index") val index: Int,
    @Json(name = "Type") val type: String,
    @Json(name = "Path") val path: String?,
    @Json(name = "Width") val width: Int?,
    @Json(name = "Height") val height: Int?,
    @Json(name = "IsExternal") val isExternal: Boolean,
    @Json(name = "Codec") val codec: String?,
    @Json(name = "Language") val language: String = "",
    @Json(name = "DisplayLanguage") val displayLanguage: String = "",
    @Json(name = "Title") val title: String = "",
    @Json(name = "DisplayTitle") val displayTitle: String = "",
) : Parcelable
