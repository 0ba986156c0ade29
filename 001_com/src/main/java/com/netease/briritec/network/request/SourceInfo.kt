/*
 * Data class with three optional strings, ip, operator and location; any of them may be null, and
 * isValid returns true without checking them.
 */
package com.netease.briritec.network.request

import com.ps.framework.network.Validatable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 应用数据源相关信息
 */
@JsonClass(generateAdapter = true)
data class SourceInfo(
    // IP地址
    @Json(name = "ip") val ip: String?,
    // 运营商
    @Json(name = "operator") val operator: String?,
    // 地域
    @Json(name = "location") val location: String?,
) : Validatable {
    override fun isValid(): Boolean {
        return true
    }
}
