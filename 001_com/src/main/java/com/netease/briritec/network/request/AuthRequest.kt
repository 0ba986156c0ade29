package com.netease.briritec.network.request

import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest

/**
 * 授权请求
 */
class AuthRequest(
    listener: BaseNetworkListener<AuthResponse>
) : BaseNetworkRequest<AuthResponse>(
    1,
    ApiConfig.Url.authUrl,
    null,
    null,
    listener
)
