/*
 * Holds a download-link response: a result code, two message fields and the URL. isValid writes
 * the unescaped URL back into the property, so later reads see the rewritten value; a null or
 * empty URL makes the response invalid.
 */
package com.netease.libclouddisk.request.m189

import android.os.Parcelable
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class FileDownloadUrl(
    @Json(name = "res_code") val resCode: String? = null,
    @Json(name = "res_message") val resMessage: String? = null,
    @Json(name = "res_msg") val resMsg: String? = null,
    @Json(name = "fileDownloadUrl") var fileDownloadUrl: String? = null,
) : DataResponse, Parcelable {
    // Unescapes "&amp;" in the stored URL before validating it.
    override fun isValid() =
        fileDownloadUrl?.replace("&amp;", "&").also { fileDownloadUrl = it }.let { !it.isNullOrEmpty() }
}
