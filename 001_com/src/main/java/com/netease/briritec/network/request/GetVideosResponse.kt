/*
 * Holds a page of ScrapeVideo items, a total count and a status read by a Moshi-generated adapter.
 * An absent status becomes 0, and an absent list becomes null.
 */
package com.netease.briritec.network.request

import com.netease.briritec.database.dao.ScrapeVideo
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GetVideosResponse(
    @Json(name = "total_count")
    val totalCount: Int,
    @Json(name = "status")
    val status: Int = 0,
    @Json(name = "list")
    val list: List<ScrapeVideo>? = null
) : DataResponse {

    override fun isValid(): Boolean {
        // A null or empty list passes, and a non-empty list must pass ValidateUtils.allValid. A
        // negative total_count fails in either case.
        return totalCount >= 0 && (list.isNullOrEmpty() || ValidateUtils.allValid(list))
    }

}
