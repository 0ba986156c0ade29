/*
 * Declares a network request whose response type is SimpleResponse and passes every constructor
 * argument on to BaseNetworkRequest.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.network.core.SimpleResponse
import com.ps.framework.network.Param

/**
 * disable empty constructors
 */
@Suppress("DEPRECATION")
class RecentPlayDeleteRequest : BaseNetworkRequest<SimpleResponse> {
    constructor() : super() {
        throw NullPointerException()
    }

    /**
     * url must be non-null: the !! throws NullPointerException before the base constructor runs.
     */
    constructor(
        method: Int,
        url: String?,
        params: Array<Param>?,
        token: String?,
        listener: BaseNetworkListener<SimpleResponse>?
    ) : super(
        method,
        url!!,
        params,
        token,
        listener
    )
}
