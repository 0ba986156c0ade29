/*
 * Request typed to an EmbyAlbumSortRuleResponse reply. Its no-argument constructor throws
 * NullPointerException unconditionally, leaving the five-argument form, where a null url also
 * throws, as the only way to build one.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class JellyfinAlbumSortRuleRequest : BaseNetworkRequest<EmbyAlbumSortRuleResponse> {
    constructor() : super() {
        throw NullPointerException()
    }

    constructor(
        method: Int,
        url: String?,
        params: Array<Param>?,
        postBody: String?,
        listener: BaseNetworkListener<EmbyAlbumSortRuleResponse>?
    ) : super(method, url!!, params, postBody, listener)
}
