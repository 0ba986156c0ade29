/*
 * Carries the strings found under the JSON key "whitelist". isValid returns true even for an empty
 * list.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FedWhiteListResponse(
        @Json(name = "whitelist")
        val whitelist: List<String>
) : DataResponse {
    override fun isValid(): Boolean {
        return true
    }
}
