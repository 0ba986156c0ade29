/*
 * Holds a search total and the raw media JSON, which construction turns into covers with
 * CategoryCover entries dropped.
 */
package com.netease.briritec.network.request

import com.ps.framework.network.Validatable
import com.netease.briritec.model.cover.BaseCover
import com.netease.briritec.model.cover.CategoryCover
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.json.JSONObject

@JsonClass(generateAdapter = true)
class TypedSearchResponse(
    @Json(name = "total_count") val totalCount: Int,
    @Json(name = "media_list") val rawCoverList: List<JSONObject>
) : DataResponse {

    /**
     * Excluded from JSON, so the adapter never reads or writes it; it is rebuilt from rawCoverList
     * for each instance.
     */
    @Json(ignore = true)
    var coverList = ArrayList<BaseCover>()

    init {
        coverList.addAll(
            BaseCover.convert(rawCoverList).filterNot {
                it is CategoryCover
            }
        )
    }

    override fun isValid(): Boolean {
        // Also prunes invalid covers, so coverList stays unpruned until isValid runs. An empty
        // list still passes, because only totalCount decides.
        coverList = ValidateUtils.removeInvalid("Invalid cover ", coverList as MutableList<Validatable?>?) as ArrayList<BaseCover>
        return totalCount >= 0
    }
}
