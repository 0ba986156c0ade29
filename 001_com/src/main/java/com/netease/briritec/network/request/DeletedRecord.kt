/*
 * A Parcelable record of one deleted media item, read from JSON under snake_case keys. file_id,
 * media_type and media_id are required, tmdb_id and collection_id default to null, and the record
 * counts as valid only when fileId is non-empty.
 */
package com.netease.briritec.network.request

import android.os.Parcelable
import com.ps.framework.network.Validatable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class DeletedRecord(
    @Json(name = "file_id")
    val fileId: String,
    @Json(name = "media_type")
    val mediaType: Int,
    @Json(name = "tmdb_id")
    val tmdbId: String? = null,
    @Json(name = "collection_id")
    val collectionId: String? = null,
    @Json(name = "media_id")
    val mediaId: String,
) : Parcelable, Validatable {
    override fun isValid(): Boolean = fileId.isNotEmpty()
}
