/*
 * Declares a request whose parsed result type is DnsQueryResponse; every constructor argument goes
 * unchanged to BaseNetworkRequest, which does the work.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class AccRequest(
    method: Int,
    url: String,
    params: Array<Param>?,
    body: String?,
    listener: BaseNetworkListener<DnsQueryResponse>?,
) : BaseNetworkRequest<DnsQueryResponse>(method, url, params, body, listener) {
    companion object
}
