/*
 * Typed subclass of BaseNetworkRequest whose listener receives M139PanFileInfoResponse, passing
 * method, URL, params, body and listener straight to the base class.
 */
package com.netease.libclouddisk.request.m139

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class M139PanFileInfoRequest(
    method: Int,
    url: String,
    params: Array<Param>,
    body: String,
    listener: BaseNetworkListener<M139PanFileInfoResponse>
) : BaseNetworkRequest<M139PanFileInfoResponse>(method, url, params, body, listener)
