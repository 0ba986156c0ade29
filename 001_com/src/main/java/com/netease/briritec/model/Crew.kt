/*
 * A cast or crew entry parsed from JSON and passable through a Parcel, with name required and
 * every other field nullable or defaulted.
 */
package com.netease.briritec.model

import android.os.Parcelable

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class Crew(
    @Json(name = "tmdb_id") var tmdbId: String? = null,
    @Json(name = "avatar") var avatar: String? = null,
    @Json(name = "name") var name: String,
    @Json(name = "rule") var rule: Int = 2,
    @Json(name = "play_as") var playAs: String? = null
) : DataResponse, Parcelable {
    /**
     * Only the name is checked, and an empty string fails.
     */
    override fun isValid(): Boolean {
        return name.isNotEmpty()
    }
}
