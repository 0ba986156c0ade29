package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

/*
    获取已选择资源
 */
class GetMediaSelectedRequest(
    method: Int, url: String, params: Array<Param>?, body: String?, listener: BaseNetworkListener<MediaSelectedResponse>
) : BaseNetworkRequest<MediaSelectedResponse>(
    method, url, params, body, listener
)
