package com.netease.libclouddisk.request.guangya

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * @param code 错误码
 * @param message 提示消息
 */
@JsonClass(generateAdapter = true)
data class GuangyaUserInfoResponse(
            @Json(name = "code")
            val code: String? = null,
            @Json(name = "message")
            val message: String? = null,
            @Json(name = "data")
            val data: GuangyaUserInfoResponseData? = null) : BaseResponse
