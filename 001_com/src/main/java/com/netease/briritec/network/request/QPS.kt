/*
 * A rate rule for paths matching pathRegex: at most maxRequestCount requests per interval, plus a
 * domain field that is kept out of JSON.
 */
package com.netease.briritec.network.request

import com.ps.framework.network.Validatable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class QPS(
    @Json(name = "path_regex")
    val pathRegex: String,
    @Json(name = "max_request_count")
    val maxRequestCount: Long,
    @Json(name = "interval")
    val interval: Long,
    @Json(ignore = true)
    var domain: String = ""
) : Validatable {
    /**
     * Both numbers must be positive; pathRegex and domain are not checked, so an empty pattern
     * passes.
     */
    override fun isValid(): Boolean {
        return maxRequestCount > 0 && interval > 0
    }

    /**
     * With "^/a", 5 and 60 this gives "{^/a 5/60}".
     */
    override fun toString(): String {
        return "{$pathRegex $maxRequestCount/$interval}"
    }
}
