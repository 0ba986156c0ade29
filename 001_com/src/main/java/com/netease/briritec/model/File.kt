/*
 * Describes one playable file that a Moshi-generated adapter reads from JSON and that passes
 * between Android components as a Parcelable. Location details live in the nested DrivePath, which
 * the accessor methods forward to, while the mutable fields hold playback progress and local
 * state. Equality and hashing are written by hand over a fixed set of fields, and isValid decides
 * whether a response entry can be used.
 */
package com.netease.briritec.model

import android.os.Parcelable
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import java.util.Objects

@JsonClass(generateAdapter = true)
@Parcelize
data class File(
    @Json(name = "id")  val id: String,
    @Json(name = "drive_path_info")  val drivePathInfo: DrivePath,
    @Json(name = "played") var played: Boolean = false,
    @Json(name = "is_local") var isLocal: Boolean = false,
    @Json(name = "watched_duration") var watchedDuration: Long = 0,
    @Json(name = "size") val size: Long? = null,
    @Json(name = "total_duration") var totalDuration: Long = 0,
    @Json(name = "real_total_duration") var realTotalDuration: Long? = 0,
    @Json(name = "resolution_width")  val resolutionWidth: Int?,
    @Json(name = "resolution_height")  val resolutionHeight: Int?
) : DataResponse, Parcelable {
    /**
     * These accessors only forward to drivePathInfo, so callers do not reach into DrivePath
     * themselves.
     */
    fun fileId(): String {
        return drivePathInfo.fileId
    }

    fun fileName() = drivePathInfo.fileName()

    fun filePath(): String {
        return drivePathInfo.filePath
    }

    fun sourceType(): String {
        return drivePathInfo.sourceType
    }

    fun sourceUserId() = drivePathInfo.sourceUserId

    // realTotalDuration is left out of equality and hashing
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is File) return false
        if (id != other.id) return false
        if (drivePathInfo != other.drivePathInfo) return false
        if (played != other.played) return false
        if (isLocal != other.isLocal) return false
        if (watchedDuration != other.watchedDuration) return false
        if (size != other.size) return false
        if (totalDuration != other.totalDuration) return false
        if (resolutionWidth != other.resolutionWidth) return false
        if (resolutionHeight != other.resolutionHeight) return false
        return true
    }

    /**
     * Hashes exactly the fields that equals compares, so equal files always produce equal hash
     * codes.
     */
    override fun hashCode(): Int {
        return Objects.hash(id, drivePathInfo, played, isLocal, watchedDuration, size, totalDuration,
            resolutionWidth, resolutionHeight)
    }

    /**
     * Requires a non-empty id, non-negative watched and total durations, a valid DrivePath, and a
     * source type known to DrivePath.DriveType; for example, a file with watchedDuration -1 fails.
     */
    override fun isValid(): Boolean {
        return ValidateUtils.isNotEmpty(id)
                && watchedDuration >= 0
                && totalDuration >= 0
                && drivePathInfo.isValid()
                && DrivePath.DriveType.exists(drivePathInfo.sourceType)
    }
}
