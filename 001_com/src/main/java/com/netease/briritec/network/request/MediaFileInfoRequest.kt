/*
 * Request type for MediaFileInfoResponse. The no-argument constructor always throws once super()
 * returns, and the other throws NullPointerException when tag is null.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class MediaFileInfoRequest : BaseNetworkRequest<MediaFileInfoResponse> {

    constructor() : super() {
        throw NullPointerException()
    }

    constructor(
        url: Int, tag: String?, params: Array<Param>?, body: String?, listener: BaseNetworkListener<MediaFileInfoResponse>?
    ) : super(url, tag!!, params, body, listener)
}
