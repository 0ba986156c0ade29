/*
 * Request that expects a SimpleResponse in return. The no-argument constructor always throws
 * NullPointerException after super(), so only the five-argument constructor yields an instance,
 * and that one also throws when url is null.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.network.core.SimpleResponse
import com.ps.framework.network.Param

class ImageLoadFailedRequest : BaseNetworkRequest<SimpleResponse> {
    constructor() : super() {
        throw NullPointerException()
    }

    constructor(
        method: Int,
        url: String?,
        params: Array<Param>?,
        postBody: String?,
        listener: BaseNetworkListener<SimpleResponse>?
    ) : super(method, url!!, params, postBody, listener)
}
