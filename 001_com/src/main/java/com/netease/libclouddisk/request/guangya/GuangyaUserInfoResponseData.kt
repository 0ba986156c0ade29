/*
 * Holds a user's id, nickname and avatar from JSON; each is optional and defaults to null when
 * missing.
 */
package com.netease.libclouddisk.request.guangya

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GuangyaUserInfoResponseData(

    @Json(name = "userId")
    val userId: String? = null,

    @Json(name = "nickName")
    val nickName: String? = null,

    @Json(name = "avatar")
    val avatar: String? = null

)
