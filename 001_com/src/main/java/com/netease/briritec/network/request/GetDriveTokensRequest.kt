/*
 * Passes the caller's method, URL, optional params and body straight to BaseNetworkRequest, typing
 * the reply as DriveTokensResponse for the listener.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class GetDriveTokensRequest constructor(
    method: Int,
    url: String,
    params: Array<Param>?,
    postBody: String?,
    listener: BaseNetworkListener<DriveTokensResponse>
) : BaseNetworkRequest<DriveTokensResponse>(method, url, params, postBody, listener)
