/*
 * Movie-specific cover on top of BaseCover: it adds tmdbId and vote, sets type to 2 at
 * construction, and extends equality, hashing, validity and toString with those two fields.
 * MovieCoverJsonAdapter handles its JSON form, and Parcelize supplies its Parcelable code.
 */
package com.netease.briritec.model.cover

import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
class MovieCover : BaseCover() {
    @Json(name = "tmdb_id")
    var tmdbId: String = ""

    @Json(name = "vote")
    var vote: String = "0.0"

    /**
     * Runs after BaseCover's initialisation, so every new instance, including the one fromJson
     * creates, starts with type 2.
     */
    init {
        type = 2
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MovieCover) return false
        if (!super.equals(other)) return false
        return tmdbId == other.tmdbId && vote == other.vote
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + tmdbId.hashCode()
        return 31 * result + vote.hashCode()
    }

    /**
     * Requires the base checks to pass, tmdbId and vote to pass ValidateUtils.allNotEmpty, and
     * type to still equal 2.
     */
    override fun isValid(): Boolean {
        return super.isValid() && ValidateUtils.allNotEmpty(tmdbId, vote) && type == 2
    }

    override fun toString(): String {
        return "MovieCover(" +
                "tmdbId='$tmdbId', " +
                "vote='$vote', " +
                "subtitle='$subtitle', " +
                "id=$id, " +
                "type=$type, " +
                "backgroundImage='$backgroundImage', " +
                "title='$title' " +
                ", itemId=$itemId" +
                " sourceId=$embySourceId" +
                " credentialsId=$credentialsId" +
                ")"
    }
}
