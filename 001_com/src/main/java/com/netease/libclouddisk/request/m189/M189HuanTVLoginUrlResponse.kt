/*
 * Wraps the login URL read from JSON; the adapter makes url non-null, and isValid hands the
 * emptiness check to ValidateUtils.
 */
package com.netease.libclouddisk.request.m189

import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class M189HuanTVLoginUrlResponse(
    @Json(name = "url")
    val url: String
) : DataResponse {
    override fun isValid(): Boolean {
        return ValidateUtils.isNotEmpty(url)
    }
}
