/*
 * Binds the Guangya base request to GuangyaDeviceCodeToTokenResponse, and fixing that type
 * argument in the superclass is what lets the base's reflective parsing find it. Every argument
 * passes straight through.
 */
package com.netease.libclouddisk.request.guangya

import com.netease.libclouddisk.HttpListener
import com.ps.framework.network.Param

class GuangyaDeviceCodeToTokenRequest(
    method: Int,
    url: String,
    authToken: String?,
    clientId: String?,
    deviceId: String?,
    projectId: String?,
    params: Array<out Param>?,
    body: String?,
    listener: HttpListener<GuangyaDeviceCodeToTokenResponse>
) : GuangyaBaseNetworkRequest<GuangyaDeviceCodeToTokenResponse>(
    method,
    url,
    authToken,
    clientId,
    deviceId,
    projectId,
    params,
    body,
    listener
)
