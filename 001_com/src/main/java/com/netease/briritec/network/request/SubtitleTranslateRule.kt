/*
 * A subtitle translation rule made of a regex, a display string and a default flag. isValid passes
 * regex and display to ValidateUtils.allNotEmpty and does not check isDefault.
 */
package com.netease.briritec.network.request

import com.ps.framework.network.Validatable
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SubtitleTranslateRule(
    @Json(name = "regex")
    val regex: String,
    @Json(name = "display")
    val display: String,
    @Json(name = "default")
    val isDefault: Boolean
) : Validatable {
    override fun isValid(): Boolean = ValidateUtils.allNotEmpty(regex, display)
}
