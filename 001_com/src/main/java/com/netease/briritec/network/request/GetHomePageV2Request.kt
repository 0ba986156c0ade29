/*
 * Declares the request whose result is parsed as GetHomePageV2Response, passing method, URL,
 * optional parameters, optional body and listener straight to BaseNetworkRequest.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class GetHomePageV2Request(
    method: Int, url: String, params: Array<Param>?, body: String?, listener: BaseNetworkListener<GetHomePageV2Response>
) : BaseNetworkRequest<GetHomePageV2Response>(
    method, url, params, body, listener
)
