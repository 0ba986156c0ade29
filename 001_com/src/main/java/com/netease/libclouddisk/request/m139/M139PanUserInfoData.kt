/*
 * Wraps an optional list of M139PanUserInfoList entries read from the JSON key userInfoList.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M139PanUserInfoData(
    @Json(name = "userInfoList")
    val userInfoList: List<M139PanUserInfoList>? = null
)
