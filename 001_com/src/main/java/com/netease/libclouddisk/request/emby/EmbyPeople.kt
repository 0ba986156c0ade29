/*
 * Holds one cast or crew entry read from an Emby JSON object, parcelable for passing between
 * Android components, and builds that person's primary image URL for a given source.
 */
package com.netease.libclouddisk.request.emby

import android.os.Parcelable
import com.bumptech.glide.load.model.GlideUrl
import com.netease.briritec.source.BaseEmbySource
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class EmbyPeople(
    @Json(name = "Name")
    val name: String,
    @Json(name = "Id")
    val id: String,
    @Json(name = "Role")
    val role: String?,
    @Json(name = "Type")
    val type: String,
    @Json(name = "PrimaryImageTag")
    val primaryImageTag: String? = null
) : Parcelable {
    companion object

    /**
     * The tag may be null and is passed on unchanged; the source supplies the server details.
     */
    fun getPrimaryImageUrl(source: BaseEmbySource): GlideUrl = EmbyUtils.getImageUrl(source, id, EmbyImageType.PRIMARY, primaryImageTag)
}
