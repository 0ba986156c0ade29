/*
 * Holds one selectable media entry mapped to JSON keys, pairing a drive path with a kind and a
 * selection flag that callers can change after decoding.
 */
package com.netease.briritec.model

import androidx.annotation.IntDef
import androidx.annotation.Keep
import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class MediaSelectedInfo(
        @Json(name = "drive_path_info")
        val drivePathInfo: DrivePath,
        @Json(name = "type")
        @Type
        var type: Int,
        @Json(name = "is_selected")
        var isSelected: Boolean
) : DataResponse {

    override fun isValid(): Boolean {
        // An entry passes only when its path passes its own check and its kind is DIR (0) or VIDEO
        // (1), so a type of 2 fails.
        return drivePathInfo.isValid() && (type == Type.DIR || type == Type.VIDEO)
    }

    @IntDef(value = [Type.DIR, Type.VIDEO])
    annotation class Type {

        companion object {
            const val DIR = 0
            const val VIDEO = 1
        }

    }
}
