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
    private val meta: WoPanResponseMeta? = null,
) : WoPanBaseResponse {

    /**
     * meta is private, so callers reach it only through this override.
     */
    override fun getMeta(): WoPanResponseMeta? = meta

    /**
     * Validity is decided entirely by the WoPanBaseResponse default.
     */
    override fun isValid(): Boolean {
        return super<WoPanBaseResponse>.isValid()
    }

}
