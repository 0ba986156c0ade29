/*
 * Thin typed request that forwards method, URL, optional params, optional body and listener
 * unchanged to BaseNetworkRequest, binding the parsed result to VersionResponse.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class VersionRequest(
    method: Int,
    url: String,
    params: Array<Param>?,
    body: String?,
    listener: BaseNetworkListener<VersionResponse>
) : BaseNetworkRequest<VersionResponse>(method, url, params, body, listener) {
}
