/*
 * Describes a file on a drive by drive type, user id, path, file id and an optional drive id, in a
 * form that Moshi can convert to snake_case JSON and that can be passed as an Android Parcelable.
 */
package com.netease.briritec.model

import android.os.Parcelable
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class DeleteDrivePath(
    @Json(name = "drive_type")
    val driveType: String,
    @Json(name = "drive_user_id")
    val driveUserId: String,
    @Json(name = "file_path")
    val filePath: String,
    @Json(name = "file_id")
    val fileId: String,
    @Json(name = "drive_id")
    val driveId: String?
) : DataResponse, Parcelable {
    override fun isValid(): Boolean {
        // driveId is not passed to the check, so a null driveId never makes the object invalid.
        return ValidateUtils.allNotEmpty(driveType, driveUserId, filePath, fileId)
    }
}
