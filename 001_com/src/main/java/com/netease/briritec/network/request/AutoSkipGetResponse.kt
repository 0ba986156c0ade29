/*
 * Holds the user, common and outside AutoSkipConfig values from one response, each null when
 * absent, and reports the response valid only if every present config is valid.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * AutoSkipGetResponse 通信响应数据对象
 */
@JsonClass(generateAdapter = true)
class AutoSkipGetResponse(
    // 用户配置
    @Json(name = "user_skip_config") val userConfig: AutoSkipConfig? = null,
    // 通用配置
    @Json(name = "common_skip_config") val commonConfig: AutoSkipConfig? = null,
    // 外部配置
    @Json(name = "outside_skip_config") val outsideConfig: AutoSkipConfig? = null,
) : DataResponse {
    /**
     * Example: userConfig null and commonConfig invalid gives true && false, so the response is
     * invalid; all three null gives true.
     */
    override fun isValid(): Boolean {
        // 为空的配置不参与校验，非空的配置都必须有效
        return (userConfig?.isValid() ?: true)
                && (commonConfig?.isValid() ?: true)
                && (outsideConfig?.isValid() ?: true)
    }
}
