/*
 * Declares the network request type whose listener receives an AutoSkipEmbyCommitResponse; method,
 * URL, params, body and listener pass unchanged to BaseNetworkRequest.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class AutoSkipEmbyCommitRequest(method: Int, url: String, params: Array<Param>?, postBody: String?, listener: BaseNetworkListener<AutoSkipEmbyCommitResponse>) :
        BaseNetworkRequest<AutoSkipEmbyCommitResponse>(method, url, params, postBody, listener)
