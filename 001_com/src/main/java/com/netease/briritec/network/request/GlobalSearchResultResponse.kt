/*
 * Holds one page of global search results (total_count plus the list) and drops the entries that
 * ValidateUtils rejects when it is validated.
 */
package com.netease.briritec.network.request

import com.ps.framework.network.Validatable
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GlobalSearchResultResponse(
    @Json(name = "total_count") val totalCount: Int,
    @Json(name = "list") var list: List<GlobalSearchResult>
) : DataResponse {
    override fun isValid(): Boolean {
        // The list is replaced by what removeInvalid returns, but validity depends only on
        // totalCount being zero or more, so an emptied list still passes.
        list = ValidateUtils.removeInvalid("Invalid global search result: ", list as MutableList<Validatable?>?) as List<GlobalSearchResult>
        return totalCount >= 0
    }
}
