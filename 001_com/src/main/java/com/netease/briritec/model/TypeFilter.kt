/*
 * Moshi-parsed category filter with a name, an int key and a list of Filter items, exposed to
 * ITypedFilter as a key/value pair.
 */
package com.netease.briritec.model

import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TypeFilter(
    @Json(name = "name") var name: String = "",

    /** 分类 id */
    @Json(name = "key")
    var key: Int,

    @Json(name = "items")
    val filters: List<Filter> = arrayListOf()
) : DataResponse, ITypedFilter {

    /**
     * Valid only with a non-empty name and at least one item, with the item list passing
     * ValidateUtils.allValid.
     */
    override fun isValid(): Boolean {
        return ValidateUtils.isNotEmpty(name)
                && filters.isNotEmpty()
                && ValidateUtils.allValid(filters)
    }

    override fun key(): String {
        return key.toString()
    }

    override fun value(): String {
        return name
    }
}
