/*
 * Parsed user info reply whose envelope fields are all nullable with null defaults. The nested
 * Data and VipInfo fields are non-null and have no defaults, so their adapters reject a reply that
 * lacks any of them.
 */
package com.netease.libclouddisk.request.m115

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M115UserInfoResponse(
    @Json(name = "state")
    val state: Boolean? = null,
    @Json(name = "message")
    val message: String? = null,
    @Json(name = "code")
    val code: Int? = null,
    @Json(name = "data")
    val data: Data? = null,
) : BaseResponse {

    @JsonClass(generateAdapter = true)
    data class Data(
        @Json(name = "user_id")
        val userId: Int,
        @Json(name = "user_name")
        val userName: String,
        @Json(name = "vip_info")
        val vipInfo: VipInfo
    )

    @JsonClass(generateAdapter = true)
    data class VipInfo(
        @Json(name = "expire")
        val expire: Long
    )
}
