/*
 * Holds one stream variant's URL, resolution label, duration, height, status and update time;
 * Moshi fills it through a generated adapter, and Parcelize lets it pass through Android parcels.
 */
package com.netease.libclouddisk.request.m123

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class M123ResolutionInfo(
    @Json(name = "url")
    val url: String? = "",
    @Json(name = "resolution")
    val resolution: String? = "",
    @Json(name = "duration")
    val duration: Float? = 0F,
    @Json(name = "height")
    val height: Int? = 0,
    @Json(name = "status")
    val status: Int? = 0,
    @Json(name = "updateAt")
    val updateAt: String? = "",
) : Parcelable {
    /**
     * True only when url and resolution are non-empty, status equals 0xFF and the label is one of
     * the four listed.
     */
    fun isAvailable(): Boolean {
        return !url.isNullOrEmpty()
                && status == 0xFF
                && !resolution.isNullOrEmpty()
                && resolution in listOf("2160p", "1080p", "720p", "480p")
    }

    companion object {
        /**
         * Turns a known label into its value string; any other label, including one in a different
         * letter case, gives an empty string.
         */
        fun toResolutionValue(resolution: String) = when (resolution) {
            "2160p" -> "1440"
            "1080p" -> "1080"
            "720p" -> "720"
            "480p" -> "480"
            else -> ""
        }
    }
}
