/*
 * Holds VIP status fields read by Moshi's generated adapter; thirdPartyVip defaults to false and
 * thirdPartyVipExpire to 0 only when absent from JSON, and the rest default to null.
 */
package com.netease.libclouddisk.request.ali

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AliPanVipInfoResponse(
    @Json(name = "identity") val identity: String? = null,

    @Json(name = "level") val level: String? = null,

    @Json(name = "expire") val expire: String? = null,

    @Json(name = "thirdPartyVip") val thirdPartyVip: Boolean? = false,

    @Json(name = "thirdPartyVipExpire") val thirdPartyVipExpire: Long? = 0
) : BaseResponse
