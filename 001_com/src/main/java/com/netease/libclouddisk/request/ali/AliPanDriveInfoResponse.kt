/*
 * Holds the drive-info reply: user identity fields plus the default, resource and backup drive
 * ids, each read from its snake_case key.
 */
package com.netease.libclouddisk.request.ali

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field defaults to null, so a reply missing any key still builds; Moshi uses the matching
 * JsonAdapter class for this type.
 */
@JsonClass(generateAdapter = true)
data class AliPanDriveInfoResponse(
    @Json(name = "user_id") val userId: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "user_name") val userName: String? = null,
    @Json(name = "nick_name") val nickName: String? = null,
    @Json(name = "avatar") val avatar: String? = null,
    @Json(name = "default_drive_id") val defaultDriveId: String? = null,
    @Json(name = "resource_drive_id") val resourceDriveId: String? = null,
    @Json(name = "backup_drive_id") val backupDriveId: String? = null
) : BaseResponse
