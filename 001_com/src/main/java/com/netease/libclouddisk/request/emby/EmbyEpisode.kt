/*
 * Models an episode entry that Moshi parses from an Emby response and that can be passed around as
 * a Parcelable. The index numbers default to -1 when the JSON omits them, and providerIds defaults
 * to null. The hand-written equality replaces the data class version, so two episodes that differ
 * only in type, user data, image tags, chapters or provider ids compare equal.
 */
package com.netease.libclouddisk.request.emby

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import java.util.Objects

@Parcelize
@JsonClass(generateAdapter = true)
data class EmbyEpisode(
    @Json(name = "Name")
    val name: String,
    @Json(name = "Id")
    val id: String,
    @Json(name = "IndexNumber")
    var indexNumber: Int = -1,
    @Json(name = "ParentIndexNumber")
    val parentIndexNumber: Int = -1,
    @Json(name = "Type")
    val type: String,
    @Json(name = "MediaSources")
    val mediaSources: List<EmbyMediaSource>,
    @Json(name = "UserData")
    val userData: EmbyUserData,
    @Json(name = "ImageTags")
    val imageTags: Map<String, String>?,
    @Json(name = "Chapters")
    val chapters: List<Chapter>?,
    @Json(name = "ProviderIds")
    val providerIds: ProviderIds? = null
) : Parcelable {
    // Equality only considers id, name, episode numbers and media sources
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EmbyEpisode) return false
        if (id != other.id) return false
        if (name != other.name) return false
        if (indexNumber != other.indexNumber) return false
        if (parentIndexNumber != other.parentIndexNumber) return false
        if (mediaSources != other.mediaSources) return false
        return true
    }

    override fun hashCode(): Int {
        // Hashes exactly the fields that equals compares, so episodes that compare equal always
        // get the same hash.
        return Objects.hash(id, name, indexNumber, parentIndexNumber, mediaSources)
    }
}
