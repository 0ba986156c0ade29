/*
 * Passes its arguments to BaseNetworkRequest and types the result as
 * EmbyAlbumSortRuleChangeResponse. url is forced non-null with !!, so a null url throws at
 * construction.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class FnOSAlbumSortRuleChangeRequest(
        method: Int,
        url: String?,
        params: Array<Param>?,
        postContent: String?,
        listener: BaseNetworkListener<EmbyAlbumSortRuleChangeResponse>?
) : BaseNetworkRequest<EmbyAlbumSortRuleChangeResponse>(method, url!!, params, postContent, listener)
