/*
 * Describes a movie and its files as decoded from JSON. isValid both prunes the file list and
 * decides whether the movie can be used.
 */
package com.netease.briritec.model

import com.ps.framework.network.Validatable
import androidx.annotation.Keep
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class Movie(
        @Json(name = "id")
        var id: String,
        @Json(name = "poster_image")
        var posterImage: String? = null,
        @Json(name = "tmdb_id")
        var tmdbId: String = "",
        @Json(name = "name")
        var name: String,
        @Json(name = "date")
        var date: String? = null,
        @Json(name = "vote")
        var vote: String? = null,
        @Json(name = "vote_provider")
        var voteProvider: String? = null,
        @Json(name = "files")
        var files: MutableList<File> = ArrayList(),
        @Json(name = "player_title")
        var playerTitle: String? = null,
) : DataResponse {

    override fun isValid(): Boolean {
        // The list that removeInvalid returns is reassigned to files, so calling isValid changes
        // the movie. If every file is removed, the files.isNotEmpty check below fails.
        files = ValidateUtils.removeInvalid("无效的file", files as MutableList<Validatable?>?) as MutableList<File>
        // tmdbId defaults to an empty string, so a movie decoded without tmdb_id is always
        // rejected here.
        return tmdbId.isNotEmpty() && name.isNotEmpty() && id.isNotEmpty() && files.isNotEmpty()
    }
}
