package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

/*
    获取单个网盘凭证的请求
 */
class GetSingleDriveTokenRequest(method: Int, url: String?, params: Array<Param>?,
                                 body: String?,
                                 listener: BaseNetworkListener<GetSingleDriveTokenResponse>?) :
    BaseNetworkRequest<GetSingleDriveTokenResponse>(method, url!!, params, body, listener)
