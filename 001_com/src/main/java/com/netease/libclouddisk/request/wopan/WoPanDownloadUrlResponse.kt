/*
 * Response body of the download-URL call, holding a list of DownloadInfo entries plus meta; when
 * the list is absent it defaults to empty.
 */
package com.netease.libclouddisk.request.wopan

import com.sensorsdata.analytics.android.sdk.advert.oaid.impl.SentryScopeCallback
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class WoPanDownloadUrlResponse(
    @Json(name = "downLoadInfos")
    val downLoadInfos: List<DownloadInfo> = listOf(),
    @Json(name = "meta") override val meta: WoPanResponseMeta? = null,
) :
    WoPanBaseResponse {
    override fun isValid(): Boolean {
        return SentryScopeCallback.isSuccessResponse(this)
    }
}
