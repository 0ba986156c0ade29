/*
 * Passes the caller's method, URL, optional params and body unchanged to BaseNetworkRequest, so
 * that the listener receives a parsed GetFeedbackAuthorizationResponse.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class GetFeedbackAuthorizationRequest constructor(
    method: Int,
    url: String,
    params: Array<Param>?,
    postBody: String?,
    listener: BaseNetworkListener<GetFeedbackAuthorizationResponse>
) : BaseNetworkRequest<GetFeedbackAuthorizationResponse>(method, url, params, postBody, listener)
