/*
 * Network request whose response is typed as DrivePasteResponse; instances come from the
 * five-argument constructor.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class DrivePasteRequest : BaseNetworkRequest<DrivePasteResponse> {
    /**
     * Throws NullPointerException on every call.
     */
    constructor() : super() {
        throw NullPointerException()
    }

    /**
     * The url is forced non-null with !!, so a null url throws before the base constructor runs.
     */
    constructor(
        method: Int,
        url: String?,
        params: Array<Param>?,
        body: String?,
        listener: BaseNetworkListener<DrivePasteResponse>?
    ) : super(method, url!!, params, body, listener)
}
