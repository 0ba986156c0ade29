/*
 * Passes its arguments to BaseNetworkRequest and types the result as EmbyAlbumSortRuleResponse. A
 * null url throws at construction because of !!.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class FnOSAlbumSortRuleRequest(
        method: Int,
        url: String?,
        params: Array<Param>?,
        postContent: String?,
        listener: BaseNetworkListener<EmbyAlbumSortRuleResponse>?
) : BaseNetworkRequest<EmbyAlbumSortRuleResponse>(method, url!!, params, postContent, listener)
