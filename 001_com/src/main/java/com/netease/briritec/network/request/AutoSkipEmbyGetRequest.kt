/*
 * Declares the request type for fetching auto-skip data, forwarding its arguments unchanged to
 * BaseNetworkRequest, whose listener receives an AutoSkipEmbyGetResponse.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class AutoSkipEmbyGetRequest(method: Int, url: String, params: Array<Param>?, postBody: String?, listener: BaseNetworkListener<AutoSkipEmbyGetResponse>) :
        BaseNetworkRequest<AutoSkipEmbyGetResponse>(method, url, params, postBody, listener)
