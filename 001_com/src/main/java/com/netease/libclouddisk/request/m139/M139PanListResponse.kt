/*
 * Holds code, message and data parsed from JSON by a Moshi-generated adapter.
 */
package com.netease.libclouddisk.request.m139

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M139PanListResponse(
    @Json(name = "code")
    val code: Int?,
    @Json(name = "message")
    val message: String? = "",
    @Json(name = "data")
    val data: M139PanListData? = null
) :
    DataResponse {
    /**
     * Every instance passes validation, whatever code or data it holds.
     */
    override fun isValid(): Boolean =
            true
}
