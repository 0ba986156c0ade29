/*
 * Base class for Ali drive API requests: it builds the full URL from the Ali OAuth config's
 * scheme, host and port plus the given resource path. It then passes that URL, the optional body
 * and token, and the app user agent on to CloudDiskBaseRequest.
 */
package com.netease.libclouddisk

import com.netease.briritec.source.SourceType
import com.netease.briritec.utils.HttpUtils

abstract class AliPanBaseRequest<T : BaseResponse> : CloudDiskBaseRequest<T> {

    /**
     * Each of the three createConfig calls creates a new config object, and the calls agree only
     * because that config's scheme, host and port are fixed values.
     */
    constructor(
        method: Int,
        resourcePath: String,
        httpRequestBody: String? = null,
        accessToken: String? = null,
        listener: HttpListener<T>,
        flags: Int = 0
    ) : super(
        method, buildUrl(
            scheme = AuthConfigFactory.createConfig(SourceType.alidrive).scheme,
            port = AuthConfigFactory.createConfig(SourceType.alidrive).port,
            host = AuthConfigFactory.createConfig(SourceType.alidrive).host,
            path = resourcePath
        ), null, httpRequestBody, accessToken, HttpUtils.getUserAgent(), listener
    )
}
