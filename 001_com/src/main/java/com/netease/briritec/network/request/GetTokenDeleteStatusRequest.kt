/*
 * Ties a network request to GetTokenDeleteStatusResponse by passing method, URL, optional params,
 * tag and optional listener unchanged to BaseNetworkRequest.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class GetTokenDeleteStatusRequest(
    method: Int,
    url: String,
    params: Array<Param>?,
    tag: String,
    listener: BaseNetworkListener<GetTokenDeleteStatusResponse>?
) : BaseNetworkRequest<GetTokenDeleteStatusResponse>(method, url, params, tag, listener)
