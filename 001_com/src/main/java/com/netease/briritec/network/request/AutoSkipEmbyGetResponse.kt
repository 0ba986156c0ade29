/*
 * Holds the three optional Emby skip configurations (user, common and outside) read from one
 * response object; each stays null when its key is absent.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * AutoSkipEmbyGetResponse 通信响应数据对象
 */
@JsonClass(generateAdapter = true)
class AutoSkipEmbyGetResponse(
    // 用户配置
    @Json(name = "user_emby_skip_config") val userEmbyConfig: AutoSkipUserEmbyConfig? = null,
    // 通用配置
    @Json(name = "common_skip_config") val commonConfig: AutoSkipEmbyConfig? = null,
    // 外部配置
    @Json(name = "outside_skip_config") val outsideConfig: AutoSkipEmbyConfig? = null,
) : DataResponse {
    /**
     * Accepts every response, including one where all three configurations are null.
     */
    override fun isValid(): Boolean {
        return true
    }
}
