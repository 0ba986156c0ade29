/*
 * Declares a request whose response type is EmbyAlbumSortRuleChangeResponse; every constructor
 * argument is passed unchanged to BaseNetworkRequest, which supplies all behavior.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

internal class ZSpaceAlbumSortRuleChangeRequest(
    method: Int,
    url: String,
    params: Array<Param>?,
    tag: String,
    listener: BaseNetworkListener<EmbyAlbumSortRuleChangeResponse>
) : BaseNetworkRequest<EmbyAlbumSortRuleChangeResponse>(method, url, params, tag, listener)
