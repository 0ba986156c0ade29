/*
 * Ties a network request to M139PanDownloadResponse and passes the method, URL, parameters, body
 * and listener unchanged to the BaseNetworkRequest constructor, adding no behavior of its own.
 */
package com.netease.libclouddisk.request.m139

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class M139PanDownloadRequest : BaseNetworkRequest<M139PanDownloadResponse> {
  constructor(
    method: Int,
    url: String,
    params: Array<Param>,
    body: String,
    listener: BaseNetworkListener<M139PanDownloadResponse>,
  ) : super(method, url, params, body, listener)
}
