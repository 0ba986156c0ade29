/*
 * Decoded reply of the batch file-info call, holding the file entries, a nextPage flag and meta.
 * isValid defers to WoPanBaseResponse's own implementation.
 */
package com.netease.libclouddisk.request.wopan

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WoPanFileInfoResponse(
    @Json(name = "fileInfoList")
    val fileInfoList: List<WoPanFileInfo>? = null,
    @Json(name = "nextPage")
    val nextPage: Boolean? = null,
    @Json(name = "meta")
    override val meta: WoPanResponseMeta? = null,
) : WoPanBaseResponse {

    override fun isValid(): Boolean {
        return super<WoPanBaseResponse>.isValid()
    }

}
