package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

/**
 * The result parses as GetMediaResultResponse; the body may be null (no body is sent).
 */
class GetMediaResultRequest(
    method: Int, url: String, params: Array<Param>?, body: String?, listener: BaseNetworkListener<GetMediaResultResponse>
) : BaseNetworkRequest<GetMediaResultResponse>(
    method, url, params, body, listener
)
