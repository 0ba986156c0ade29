/*
 * Holds the decoded reply of a family folder-info call. Each JSON key maps through @Json to a
 * nullable property that defaults to null, except revision, which defaults to 0. The generated
 * adapter below builds it, and isValid accepts every reply, whatever res_code holds.
 */
package com.netease.libclouddisk.request.m189

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M189PanFamilyGetFolderInfoResponse(
    @Json(name = "res_code") val resCode: String? = null,
    @Json(name = "res_message") val resMessage: String? = null,
    @Json(name = "id") val folderId: String? = null,
    @Json(name = "name") val folderName: String? = null,
    @Json(name = "createDate") val createDate: String? = null,
    @Json(name = "lastOpTime") val lastOpTime: String? = null,
    @Json(name = "path") val path: String? = null,
    @Json(name = "rev") val revision: Long? = 0,
    @Json(name = "parentId") val parentId: String? = null,
) : DataResponse {
    override fun isValid(): Boolean {
        return true
    }

    /**
     * Labels use short names such as code, id and name rather than the property names, so log text
     * will not match the fields one to one.
     */
    override fun toString(): String {
        return "M189PanFamilyGetFolderInfoResponse(" +
                "code=$resCode, " +
                "message=$resMessage, " +
                "id=$folderId, " +
                "name=$folderName, " +
                "createDate=$createDate, " +
                "lastOpTime=$lastOpTime, " +
                "path=$path, " +
                "rev=$revision, " +
                "parentId=$parentId" +
                ")"
    }

}
