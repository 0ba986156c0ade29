/*
 * Holds a parsed reply to the file-list call: string code and message plus a
 * GuangyaListResponseData page, each null when absent.
 */
package com.netease.libclouddisk.request.guangya

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GuangyaListFileResponse(
    @Json(name = "code")
    val code: String? = null,

    @Json(name = "message")
    val message: String? = null,

    @Json(name = "data")
    val data: GuangyaListResponseData? = null
) : BaseResponse
