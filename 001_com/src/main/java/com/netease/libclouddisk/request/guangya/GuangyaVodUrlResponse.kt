/*
 * Top-level reply of the play-address request, holding a status code, a message and the nested
 * data; each field defaults to null.
 */
package com.netease.libclouddisk.request.guangya

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 获取点播播放地址Response
 */
@JsonClass(generateAdapter = true)
data class GuangyaVodUrlResponse(
    @Json(name = "code")
    val code: String? = null,
    @Json(name = "message")
    val message: String? = null,
    @Json(name = "data")
    val data: GuangyaVodUrlResponseData? = null
) : BaseResponse {
    /**
     * Matches the data-class format, so the nested data prints through its own toString.
     */
    override fun toString(): String {
        return "GuangyaVodUrlResponse(code=$code, message=$message, data=$data)"
    }
}
