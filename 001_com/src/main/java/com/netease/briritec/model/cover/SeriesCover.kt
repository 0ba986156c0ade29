/*
 * Models a series cover as a BaseCover whose type is fixed to 3 and which adds a tmdbId and a vote
 * string. Equality, hashing and validity all build on the BaseCover results and add checks for the
 * two new fields.
 */
package com.netease.briritec.model.cover

import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
class SeriesCover : BaseCover() {

    @Json(name = "tmdb_id")
    var tmdbId: String = ""

    @Json(name = "vote")
    var vote: String = "0.0"

    init {
        // A SeriesCover starts as type 3, but anything that assigns type later (such as the JSON
        // adapter) can change it, which then makes isValid return false.
        type = 3
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SeriesCover) return false
        if (!super.equals(other)) return false
        return tmdbId == other.tmdbId && vote == other.vote
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + tmdbId.hashCode()
        result = 31 * result + vote.hashCode()
        return result
    }

    override fun isValid(): Boolean {
        // This is valid only when the BaseCover checks pass, tmdbId and vote pass
        // ValidateUtils.allNotEmpty, and type is still 3.
        return super.isValid() && ValidateUtils.allNotEmpty(tmdbId, vote) && type == 3
    }

    override fun toString(): String {
        return "SeriesCover(tmdbId='$tmdbId', vote='$vote', subtitle='$subtitle', id=$id, type=$type, backgroundImage='$backgroundImage', title='$title', itemId=$itemId sourceId=$embySourceId credentialsId=$credentialsId )"
    }
}
