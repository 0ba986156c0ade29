/*
 * Wraps one login_success string that has a built-in default; isValid passes that string to
 * ValidateUtils.isNotEmpty.
 */
package com.netease.briritec.network.request

import com.ps.framework.network.Validatable
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class M189Regex(
    @Json(name = "login_success")
    val loginSuccess: String = "e.189.cn/wap/mine/tvwap.do"
) : Validatable {
    override fun isValid(): Boolean = ValidateUtils.isNotEmpty(loginSuccess)
}
