/*
 * Builds a network request whose response is parsed as CustomMediaPlaceholderResponse, passing its
 * arguments to BaseNetworkRequest; a null url throws during construction.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class CustomMediaPlaceholderRequest(
    method: Int,
    url: String?,
    params: Array<Param>?,
    body: String?,
    listener: BaseNetworkListener<CustomMediaPlaceholderResponse>?
) : BaseNetworkRequest<CustomMediaPlaceholderResponse>(
    method,
    url!!,
    params,
    body,
    listener
)
