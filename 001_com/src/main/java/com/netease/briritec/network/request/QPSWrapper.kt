/*
 * Wraps an optional "qps" list of QPS rules; isValid always returns true, so a null or empty list
 * passes.
 */
package com.netease.briritec.network.request

import com.ps.framework.network.Validatable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class QPSWrapper(
    @Json(name = "qps")
    val qpsList: List<QPS>?,
) : Validatable {
    override fun isValid(): Boolean {
        return true
    }
}
