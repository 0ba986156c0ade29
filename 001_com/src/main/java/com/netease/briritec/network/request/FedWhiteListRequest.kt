/*
 * Declares a request that parses a FedWhiteListResponse and passes every argument straight to
 * BaseNetworkRequest. url is forced with !!, so a null url throws at construction.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class FedWhiteListRequest(
        method: Int,
        url: String?,
        params: Array<Param>?,
        postContent: String?,
        listener: BaseNetworkListener<FedWhiteListResponse>?
) : BaseNetworkRequest<FedWhiteListResponse>(method, url!!, params, postContent, listener)
