/*
 * Holds a url and two counts; isValid needs ValidateUtils.isNotEmpty(url) and both counts above
 * zero, so a display_interval_days of 0 makes the banner invalid.
 */
package com.netease.briritec.network.request

import com.ps.framework.network.Validatable
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MeTabBanner(
    @Json(name = "url")
    val url: String,
    @Json(name = "display_interval_days")
    val displayIntervalDays: Int,
    @Json(name = "total_close_times")
    val totalCloseTimes: Int
) : Validatable {
    override fun isValid(): Boolean = ValidateUtils.isNotEmpty(url) && displayIntervalDays > 0 && totalCloseTimes > 0
}
