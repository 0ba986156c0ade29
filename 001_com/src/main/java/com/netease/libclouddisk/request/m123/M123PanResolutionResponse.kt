/*
 * Carries the entries under the JSON key list. fileList is null when that key is absent or null.
 */
package com.netease.libclouddisk.request.m123

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M123PanResolutionResponse(
    @Json(name = "list")
    val fileList: List<M123ResolutionInfo>? = null
) : BaseResponse
