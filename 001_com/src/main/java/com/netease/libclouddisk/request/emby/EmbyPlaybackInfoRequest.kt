package com.netease.libclouddisk.request.emby

import com.ps.framework.network.Param

class EmbyPlaybackInfoRequest : EmbyRequest<EmbyPlaybackInfoResponse> {
    companion object {}
    
    /**
     * This builds a request with method 0, no URL, user, token, params, body or listener, and with
     * caching and retry off.
     */
    constructor() : super(0, null, null, null, null, null, false, false, null)

    constructor(
        method: Int, url: String?, userId: String?, accessToken: String?,
        params: Array<Param>?, body: String?, useCache: Boolean, useRetry: Boolean,
        listener: EmbyRequestListener<EmbyPlaybackInfoResponse>?
    ) : super(method, url, userId, accessToken, params, body, useCache, useRetry, listener)
}
