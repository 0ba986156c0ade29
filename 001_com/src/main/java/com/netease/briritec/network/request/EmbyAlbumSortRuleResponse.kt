/*
 * Holds an album's sort rule as two non-null strings, order_by and sort_order, and reports itself
 * valid in every case.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.ps.framework.network.Validatable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class EmbyAlbumSortRuleResponse(
    @Json(name = "order_by")
    var orderBy: String,
    @Json(name = "sort_order")
    var sortOrder: String
) : DataResponse, Validatable {

    override fun isValid(): Boolean {
        return true
    }

    companion object

}
