/*
 * Declares a network request that expects a RecordReportResponse and forwards method, url, params,
 * token and listener to BaseNetworkRequest.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class RecordReportRequest : BaseNetworkRequest<RecordReportResponse> {
    /**
     * Always throws NullPointerException after the base constructor has run.
     */
    constructor() : super() {
        throw NullPointerException()
    }

    /**
     * A null url throws at the !! before the base class is reached.
     */
    constructor(
        method: Int,
        url: String?,
        params: Array<Param>?,
        token: String?,
        listener: BaseNetworkListener<RecordReportResponse>?
    ) : super(
        method,
        url!!,
        params,
        token,
        listener
    )

    companion object
}
