/*
 * A typed list request that passes path, params, listener and request type straight to
 * BaiduPanBaseRequest. Its replies are parsed as BaiduPanListResponse.
 */
package com.netease.libclouddisk.request.baidu

import com.netease.libclouddisk.BaiduPanBaseRequest
import com.netease.libclouddisk.HttpListener
import com.ps.framework.network.Param

class BaiduPanListFileRequest(
    path: String,
    params: Array<Param>,
    listener: HttpListener<BaiduPanListResponse>,
    requestType: Int
) : BaiduPanBaseRequest<BaiduPanListResponse>(path, params, listener, requestType) {
    // Not usable: always throws.
    constructor() : this(throw NullPointerException(), emptyArray(), throw NullPointerException(), 0)
}
