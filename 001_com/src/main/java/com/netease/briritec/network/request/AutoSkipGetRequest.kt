/*
 * Builds a network request whose response is parsed as AutoSkipGetResponse, passing method, URL,
 * params, body and listener to BaseNetworkRequest.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class AutoSkipGetRequest : BaseNetworkRequest<AutoSkipGetResponse> {
    /**
     * This constructor throws after super() returns, so only the five-argument one produces a
     * request.
     */
    constructor() : super() {
        // 调用即抛出异常
        throw NullPointerException()
    }

    constructor(
        method: Int,
        url: String,
        params: Array<Param>?,
        postBody: String?,
        listener: BaseNetworkListener<AutoSkipGetResponse>?
    ) : super(method, url, params, postBody, listener)

}
