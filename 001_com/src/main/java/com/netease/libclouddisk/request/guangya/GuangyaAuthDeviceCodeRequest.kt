package com.netease.libclouddisk.request.guangya

import com.netease.libclouddisk.HttpListener
import com.ps.framework.network.Param

internal class GuangyaAuthDeviceCodeRequest : GuangyaBaseNetworkRequest<GuangyaAuthDeviceCodeResponse>
{
    /**
     * Passes method 0 and null for every other argument, leaving their meaning to
     * GuangyaBaseNetworkRequest.
     */
    constructor() : super(0, null, null, null, null, null, null, null, null)

    constructor(
        method: Int,
        baseUrl: String?,
        path: String?,
        query: String?,
        body: String?,
        contentType: String?,
        params: Array<Param>?,
        tag: String?,
        listener: HttpListener<GuangyaAuthDeviceCodeResponse>?
    ) : super(method, baseUrl, path, query, body, contentType, params, tag, listener)
}
