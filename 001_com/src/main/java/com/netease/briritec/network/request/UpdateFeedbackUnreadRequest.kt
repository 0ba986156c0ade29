/*
 * Request answered with a SimpleResponse. The caller supplies method, URL, params, body and
 * listener, which go straight to BaseNetworkRequest.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.network.core.SimpleResponse
import com.ps.framework.network.Param

class UpdateFeedbackUnreadRequest(
    method: Int,
    url: String,
    params: Array<Param>?,
    body: String?,
    listener: BaseNetworkListener<SimpleResponse>,
) : BaseNetworkRequest<SimpleResponse>(method, url, params, body, listener)
