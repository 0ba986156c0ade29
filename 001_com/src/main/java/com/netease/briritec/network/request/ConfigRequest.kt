/*
 * Network request for ConfigResponse; every argument goes unchanged to BaseNetworkRequest, so the
 * caller chooses the method, URL and body.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class ConfigRequest constructor(
    method: Int, url: String, params: Array<Param>?, body: String?, listener: BaseNetworkListener<ConfigResponse>
) : BaseNetworkRequest<ConfigResponse>(
    method, url, params, body, listener
) {
    // Has no usable defaults: always throws.
    constructor() : this(throw NullPointerException(), "", emptyArray(), "", throw NullPointerException())
}
