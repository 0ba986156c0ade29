/*
 * Holds one page of edit search results together with the total page count and total result count.
 */
package com.netease.briritec.network.request

import com.ps.framework.network.Validatable
import com.netease.briritec.model.EditSearchResult
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class EditSearchResponse(
    @Json(name = "total_page")
    val totalPage: Int,
    @Json(name = "total_results")
    val totalResults: Long,
    @Json(name = "results")
    var list: List<EditSearchResult>
) : DataResponse {

    /**
     * Prunes invalid entries from list before checking the totals, so even a failing response has
     * its list replaced. For example, totalPage = -1 returns false, while totalPage = 0 with
     * totalResults = 0 returns true.
     */
    override fun isValid(): Boolean {
        list = ValidateUtils.removeInvalid("Invalid edit search result: ", list as MutableList<Validatable?>?) as List<EditSearchResult>
        return totalPage >= 0 && totalResults >= 0
    }
}
