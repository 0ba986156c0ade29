/*
 * Holds one drive's type and its credential objects read from JSON. Both fall back to empty values
 * when absent, and isValid accepts every instance regardless of content.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.json.JSONObject

@JsonClass(generateAdapter = true)
class GetSingleDriveTokenResponse(
    /**
     * 网盘类型
     */
    @Json(name = "drive_type")
    val driveType: String = "",

    /**
     * 凭证
     */
    @Json(name = "credentials")
    val credentials: List<JSONObject> = emptyList(),
) : DataResponse {
    /**
     * 判断是否有效
     *
     * @return 是否有效
     */
    override fun isValid() = true
}
