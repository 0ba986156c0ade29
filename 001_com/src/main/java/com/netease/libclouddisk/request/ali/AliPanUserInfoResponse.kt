/*
 * Holds the user reply; only id is required, and a missing phone becomes "" while an explicit JSON
 * null phone stays null.
 */
package com.netease.libclouddisk.request.ali

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AliPanUserInfoResponse(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String = "",
    @Json(name = "avatar") val avatar: String = "",
    @Json(name = "phone") val phone: String? = ""
) : BaseResponse
