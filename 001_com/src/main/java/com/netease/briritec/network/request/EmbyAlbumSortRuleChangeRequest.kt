/*
 * Wraps BaseNetworkRequest for changing an Emby album sort rule. It forwards method code, URL,
 * params, post body and listener unchanged, so the caller builds the whole request.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class EmbyAlbumSortRuleChangeRequest(
    method: Int,
    url: String,
    params: Array<Param>?,
    postBody: String?,
    listener: BaseNetworkListener<EmbyAlbumSortRuleChangeResponse>
) : BaseNetworkRequest<EmbyAlbumSortRuleChangeResponse>(method, url, params, postBody, listener) {

    // Not usable: always throws before reaching the base constructor
    constructor() : this(0, "", emptyArray(), null, throw NullPointerException())
}
