/*
 * Request typed to SubtitleMatchResponse; url!! throws NullPointerException when url is null, and
 * method, params, tag and listener reach the base class as given.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class SubtitleMatchRequest(
    method: Int,
    url: String?,
    params: Array<Param>?,
    tag: String?,
    listener: BaseNetworkListener<SubtitleMatchResponse>?
) : BaseNetworkRequest<SubtitleMatchResponse>(method, url!!, params, tag, listener)
