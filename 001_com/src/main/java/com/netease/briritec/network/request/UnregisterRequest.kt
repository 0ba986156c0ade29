/*
 * Request yielding UnregisterResponse. Method, URL, params, body and listener all come from the
 * caller and pass straight to BaseNetworkRequest.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class UnregisterRequest(
    method: Int,
    url: String,
    params: Array<Param>?,
    body: String?,
    listener: BaseNetworkListener<UnregisterResponse>,
) : BaseNetworkRequest<UnregisterResponse>(method, url, params, body, listener)
