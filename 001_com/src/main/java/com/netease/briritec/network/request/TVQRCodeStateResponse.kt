/*
 * Holds a polled QR code state with an optional user and credentials. Only state is required, and
 * the poll interval defaults to 3 when it is absent.
 */
package com.netease.briritec.network.request

import com.netease.briritec.model.UserInfo
import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.json.JSONObject

@JsonClass(generateAdapter = true)
class TVQRCodeStateResponse(
    @Json(name = "state") val state: String,
    // 再次轮询的间隔时间,单位：秒
    @Json(name = "query_after_second") val queryAfterSecond: Int = 3,
    @Json(name = "user") val user: UserInfo? = null,
    @Json(name = "credentials") val credentials: JSONObject? = null,
) : DataResponse {
    override fun isValid(): Boolean {
        // A state missing from QRCodeState.states fails, and so does an interval of 0 sent by the
        // server.
        return QRCodeState.states.contains(state) && queryAfterSecond > 0
    }
}
