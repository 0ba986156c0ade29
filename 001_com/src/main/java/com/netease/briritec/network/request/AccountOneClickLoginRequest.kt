/*
 * Typed request that passes method, URL, params and body unchanged to BaseNetworkRequest and fixes
 * the listener's result type to AccountMobileLoginResponse.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class AccountOneClickLoginRequest(
    method: Int,
    url: String,
    params: Array<Param>?,
    requestBody: String?,
    listener: BaseNetworkListener<AccountMobileLoginResponse>
) : BaseNetworkRequest<AccountMobileLoginResponse>(
    method,
    url,
    params,
    requestBody,
    listener
)
