package com.netease.libclouddisk

import com.netease.briritec.source.SourceType
import com.ps.framework.network.Param

abstract class AliPanBaseRequest<T : BaseResponse> : CloudDiskBaseRequest<T> {

    /**
     * Every request goes to the scheme, host and port of the alidrive OAuth config. Each
     * createConfig call builds a fresh config object.
     */
    constructor(
        method: Int,
        path: String,
        query: Array<Param>? = null,
        body: String? = null,
        accessToken: String = "",
        listener: HttpListener<T>
    ) : super(
        method, buildUrl(
            scheme = AuthConfigFactory.createConfig(SourceType.alidrive).scheme,
            port = AuthConfigFactory.createConfig(SourceType.alidrive).port,
            host = AuthConfigFactory.createConfig(SourceType.alidrive).host,
            path = path
        ), query, body, accessToken, requestLazy.value, listener
    )
}
