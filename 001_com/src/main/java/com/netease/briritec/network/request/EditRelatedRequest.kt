/*
 * Network request typed to a JSONArrayResponse result, built through the five-argument constructor
 * that passes method, url, params, body and listener unchanged to BaseNetworkRequest.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class EditRelatedRequest : BaseNetworkRequest<JSONArrayResponse> {
    // Not meant to be used: always throws
    constructor() : super() {
        throw NullPointerException()
    }

    constructor(method: Int, url: String, params: Array<Param>?, requestBody: String?, listener: BaseNetworkListener<JSONArrayResponse>?) : super(method, url, params, requestBody,
        listener)
}
