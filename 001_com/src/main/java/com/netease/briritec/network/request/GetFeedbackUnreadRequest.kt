package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

/**
 * The result parses as GetFeedbackUnreadResponse; the body may be null.
 */
class GetFeedbackUnreadRequest(
    method: Int,
    url: String,
    params: Array<Param>?,
    body: String?,
    listener: BaseNetworkListener<GetFeedbackUnreadResponse>
) : BaseNetworkRequest<GetFeedbackUnreadResponse>(method, url, params, body, listener)
