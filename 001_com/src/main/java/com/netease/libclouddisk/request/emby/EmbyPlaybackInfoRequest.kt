package com.netease.libclouddisk.request.emby

import com.android.volley.Request
import com.ps.framework.network.Param

class EmbyPlaybackInfoRequest : EmbyRequest<EmbyPlaybackInfoResponse> {
    companion object {}
    
    /**
     * This builds a request with method GET, no URL, user, token, params, body or listener, and with
     * caching and retry off.
     */
    constructor() : super(Request.Method.GET, null, null, null, null, null, false, false, null)

    constructor(
        method: Int, url: String?, userId: String?, accessToken: String?,
        params: Array<Param>?, body: String?, useCache: Boolean, useRetry: Boolean,
        listener: EmbyRequestListener<EmbyPlaybackInfoResponse>?
    ) : super(method, url, userId, accessToken, params, body, useCache, useRetry, listener)
}
