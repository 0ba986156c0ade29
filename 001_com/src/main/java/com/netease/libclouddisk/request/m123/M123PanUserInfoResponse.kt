/*
 * Maps the user-info keys uid, nickname, headImage, passport, mail and vip onto renamed
 * properties. Every property has a default, and only phone and mail are nullable.
 */
package com.netease.libclouddisk.request.m123

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M123PanUserInfoResponse(
    @Json(name = "uid")
    val id: Long = 0L,
    @Json(name = "nickname")
    val name: String = "",
    @Json(name = "headImage")
    val avatar: String = "",
    @Json(name = "passport")
    val phone: String? = "",
    @Json(name = "mail")
    val mail: String? = "",
    @Json(name = "vip")
    val vip: Boolean = false
) : BaseResponse
