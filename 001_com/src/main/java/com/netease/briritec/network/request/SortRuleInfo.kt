/*
 * Name and key pair read from JSON; both are non-null strings, and isValid always returns true.
 */
package com.netease.briritec.network.request

import com.ps.framework.network.Validatable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SortRuleInfo(
    @Json(name = "name") val name: String,
    @Json(name = "key") val key: String
) : Validatable {
    override fun isValid(): Boolean {
        return true
    }
}
