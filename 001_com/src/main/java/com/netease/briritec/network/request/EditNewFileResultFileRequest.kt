/*
 * Describes a file result for a drive path, with optional size, duration and resolution. It is
 * Parcelable so it can be passed through Android bundles. When a key is absent, totalDuration
 * defaults to 0 and the other optional fields default to null.
 */
package com.netease.briritec.network.request

import android.os.Parcelable
import com.netease.briritec.model.DrivePath
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
class EditNewFileResultFileRequest(
    @Json(name = "drive_path_info")
    val drivePathInfo: DrivePath,
    @Json(name = "size")
    val size: Long? = null,
    @Json(name = "total_duration")
    val totalDuration: Long? = 0,
    @Json(name = "resolution_width")
    val resolutionWidth: Int? = null,
    @Json(name = "resolution_height")
    val resolutionHeight: Int? = null,
) : Parcelable
