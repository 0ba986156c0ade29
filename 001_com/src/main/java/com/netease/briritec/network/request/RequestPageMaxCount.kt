/*
 * Wraps a page size read from the m115 key.
 */
package com.netease.briritec.network.request

import com.ps.framework.network.Validatable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RequestPageMaxCount(
    @Json(name = "m115")
    var pageMaxCount: Int
) : Validatable {
    /**
     * Always returns true and mutates the field, so -3 becomes 1000 only once isValid has run.
     */
    override fun isValid(): Boolean {
        // Non-positive values fall back to 1000
        if (pageMaxCount <= 0) {
            pageMaxCount = 1000
        }
        return true
    }
}
