/*
 * Describes one user entry: a required userID, plus an optional image URL and nickname that
 * default to null.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M139PanUserInfoList(
    @Json(name = "userID")
    val userID: String,
    @Json(name = "userImageURL")
    val userImageURL: String? = null,
    @Json(name = "nickname")
    val nickname: String? = null
)
