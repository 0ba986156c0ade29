/*
 * A typed search request that passes path, params, listener and request type unchanged to
 * BaiduPanBaseRequest. It declares BaiduPanFileSearchResponse as the expected response type.
 */
package com.netease.libclouddisk.request.baidu

import com.netease.libclouddisk.BaiduPanBaseRequest
import com.netease.libclouddisk.HttpListener
import com.ps.framework.network.Param

class BaiduPanFileSearchRequest(
    path: String,
    params: Array<Param>,
    listener: HttpListener<BaiduPanFileSearchResponse>,
    requestType: Int
) : BaiduPanBaseRequest<BaiduPanFileSearchResponse>(path, params, listener, requestType) {
    // Not usable: always throws.
    constructor() : this(throw NullPointerException(), emptyArray(), throw NullPointerException(), 0)
}
