/*
 * Wraps the list of EditResult entries returned after a commit. isValid drops the entries that
 * ValidateUtils.removeInvalid rejects, stores the filtered list and then always reports the
 * response as valid.
 */
package com.netease.briritec.network.request

import com.ps.framework.network.Validatable
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class EditResultCommitResponse(
    @Json(name = "result_list") var resultList: List<EditResult> = emptyList()
) : DataResponse {
    override fun isValid(): Boolean {
        resultList = ValidateUtils.removeInvalid("Invalid edit result: ", resultList as MutableList<Validatable?>?) as List<EditResult>
        return true
    }
}
