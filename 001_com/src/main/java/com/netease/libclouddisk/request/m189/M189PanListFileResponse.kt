/*
 * Moshi model for a file-list reply holding a result code, a message and an optional file list;
 * isValid always returns true, so no field is checked.
 */
package com.netease.libclouddisk.request.m189

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M189PanListFileResponse(
    @Json(name = "res_code")
    val code: String? = null,
    @Json(name = "res_message")
    val message: String? = null,
    @Json(name = "fileListAO")
    val fileListAO: FileListAO? = null
) : DataResponse {
    override fun isValid(): Boolean {
        return true
    }
}
