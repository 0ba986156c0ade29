/*
 * Models one episode read from JSON by a Moshi adapter and passed as a Parcelable. Validation
 * first drops invalid files from the list, then needs a name and at least one file that passes
 * isValid. Equality and hashing skip posterImage and isDownloaded.
 */
package com.netease.briritec.model

import com.ps.framework.network.Validatable
import android.os.Parcelable
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Objects
import kotlinx.android.parcel.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class Episode(
    @Json(name = "index") var index: Int,
    @Json(name = "name") var name: String,
    @Json(name = "poster_image") var posterImage: String? = null,
    @Json(name = "files") var files: MutableList<File> = mutableListOf(),
    @Json(name = "player_title") var playerTitle: String? = null,
    @Json(name = "session_title") var sessionTitle: String? = null,
    @Json(name = "session_subtitle") var sessionSubtitle: String? = null
) : DataResponse, Parcelable {
    /**
     * Local flag: Moshi ignores it, and as a body property it stays out of the parcel and out of
     * equals.
     */
    @Json(ignore = true)
    var isDownloaded = false

    override fun isValid(): Boolean {
        // Calling isValid changes the episode, because files is replaced with the filtered list.
        files = ValidateUtils.removeInvalid("无效的file", files as MutableList<Validatable?>?) as MutableList<File>
        // An empty name, or no files left after filtering, makes the episode invalid.
        if (name.isEmpty() || files.isNullOrEmpty()) {
            return false
        }
        // Returns true at the first file that is valid.
        for (file in files) {
            if (file.isValid()) {
                return true
            }
        }
        return false
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Episode) return false

        if (index != other.index) return false
        if (name != other.name) return false
        if (files != other.files) return false
        if (playerTitle != other.playerTitle) return false
        if (sessionTitle != other.sessionTitle) return false
        if (sessionSubtitle != other.sessionSubtitle) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same six fields as equals, so equal episodes hash alike.
        return Objects.hash(index, name, files, playerTitle, sessionTitle, sessionSubtitle)
    }
}
