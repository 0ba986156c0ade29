/*
 * Holds a list of RefreshConfigServer entries and an interval parsed from JSON. Validity depends
 * only on interval being positive, so 0 fails.
 */
package com.netease.briritec.network.request

import com.ps.framework.network.Validatable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RefreshConfig(
    @Json(name = "list") val list: List<RefreshConfigServer>,
    @Json(name = "interval") val interval: Long
) : Validatable {
    override fun isValid(): Boolean = interval > 0
}
