/*
 * Carries a count and a list of MediaRecordInfo parsed from JSON.
 */
package com.netease.briritec.network.request

import com.ps.framework.network.Validatable
import com.netease.briritec.model.MediaRecordInfo
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RecentAlbumResponse(
    @Json(name = "count") val count: Int,
    @Json(name = "list") var list: List<MediaRecordInfo>
) : DataResponse {
    /**
     * Has a side effect: it replaces list with the result of ValidateUtils.removeInvalid, then
     * judges validity by count alone. So count 0 passes and -1 fails, whatever entries were
     * removed.
     */
    override fun isValid(): Boolean {
        list = ValidateUtils.removeInvalid("Invalid recent playing info: ", list as MutableList<Validatable?>?) as List<MediaRecordInfo>
        return count >= 0
    }
}
