/*
 * Request whose reply is a LogoutResponse. Calling the no-argument constructor always ends in
 * NullPointerException, so callers must use the five-argument constructor and pass a non-null url.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class LogoutRequest : BaseNetworkRequest<LogoutResponse> {
    constructor() : super() {
        throw NullPointerException()
    }

    constructor(
        method: Int,
        url: String?,
        params: Array<Param>?,
        postBody: String?,
        listener: BaseNetworkListener<LogoutResponse>?
    ) : super(method, url!!, params, postBody, listener)
}
