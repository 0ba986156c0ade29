/*
 * Declares a request typed for EmbyAlbumSortRuleResponse, whose tag may be null; each argument
 * goes unchanged to BaseNetworkRequest, which supplies all behavior.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

internal class ZSpaceAlbumSortRuleRequest(
    method: Int,
    url: String,
    params: Array<Param>?,
    tag: String?,
    listener: BaseNetworkListener<EmbyAlbumSortRuleResponse>
) : BaseNetworkRequest<EmbyAlbumSortRuleResponse>(method, url, params, tag, listener)
