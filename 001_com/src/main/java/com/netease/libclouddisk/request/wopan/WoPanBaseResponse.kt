/*
 * Shared contract for WoPan response bodies: each one carries a meta block, and
 * SentryScopeCallback.isSuccessResponse decides whether it is valid.
 */
package com.netease.libclouddisk.request.wopan

import com.netease.briritec.network.core.DataResponse
import com.netease.libclouddisk.BaseResponse
import com.sensorsdata.analytics.android.sdk.advert.oaid.impl.SentryScopeCallback
import com.squareup.moshi.Json

interface WoPanBaseResponse : DataResponse, BaseResponse {
    @Json(name = "meta")
    val meta: WoPanResponseMeta?
    override fun isValid(): Boolean = SentryScopeCallback.isSuccessResponse(this)
}
