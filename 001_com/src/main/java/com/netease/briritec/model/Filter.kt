/*
 * Describes a filter group from a response: a named key with its FilterItem choices and a required
 * flag, exposed through ITypedFilter.
 */
package com.netease.briritec.model

import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Filter(
    @Json(name = "name") var name: String = "",
    @Json(name = "key") var key: String = "",
    @Json(name = "is_required") var isRequired: Boolean = false,
    @Json(name = "value") val value: List<FilterItem>
) : DataResponse, ITypedFilter {
    /**
     * Also needs at least one item, and every item must pass ValidateUtils.allValid.
     */
    override fun isValid(): Boolean =
        ValidateUtils.allNotEmpty(name, key) && value.isNotEmpty() && ValidateUtils.allValid(value)

    override fun key(): String = key

    /**
     * value() gives the display name, not the item list.
     */
    override fun value(): String = name
}
