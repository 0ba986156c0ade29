/*
 * Response holding a directory name and its related sub files. isValid prunes invalid entries and
 * accepts the response only when at least one entry remains.
 */
package com.netease.briritec.network.request

import com.ps.framework.network.Validatable
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class EditRelatedResponse(
    @Json(name = "dir_name")
    val dirName: String,
    @Json(name = "sub_file")
    var subFiles: List<EditRelatedSubFile>,
) : DataResponse {
    override fun isValid(): Boolean {
        // subFiles is reassigned with the result of ValidateUtils.removeInvalid, so calling
        // isValid changes the object.
        subFiles = ValidateUtils.removeInvalid("Invalid edit related subFile: ", subFiles as MutableList<Validatable?>?) as List<EditRelatedSubFile>
        if (subFiles.isEmpty()) return false
        return true
    }
}
