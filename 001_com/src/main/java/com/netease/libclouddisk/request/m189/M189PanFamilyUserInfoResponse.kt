/*
 * Holds the decoded family user-info reply: result code, message and familyId, all nullable with
 * null defaults. isValid accepts every reply, including error codes.
 */
package com.netease.libclouddisk.request.m189

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M189PanFamilyUserInfoResponse(
    @Json(name = "res_code") val resCode: String? = null,
    @Json(name = "res_message") val resMessage: String? = null,
    @Json(name = "familyId") val familyId: String? = null,
) : DataResponse {
    override fun isValid(): Boolean {
        return true
    }

    override fun toString(): String {
        return "M189PanFamilyUserInfoResponse(" +
                "resCode=$resCode, " +
                "resMessage=$resMessage, " +
                "familyId=$familyId" +
                ")"
    }
}
