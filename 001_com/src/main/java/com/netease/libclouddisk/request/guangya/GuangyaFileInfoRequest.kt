/*
 * Declares the request that returns a GuangyaFileInfoResponse, and it forwards its arguments to
 * GuangyaBaseNetworkRequest.
 */
package com.netease.libclouddisk.request.guangya

import com.android.volley.Request
import com.netease.libclouddisk.HttpListener
import com.ps.framework.network.Param

/**
 * The base constructor receives authToken before clientId, null in its fifth position, and
 * paramsArray before body. bodyType is not among the arguments it receives.
 */
class GuangyaFileInfoRequest(method: Int,
                             url: String?,
                             clientId: String?,
                             projectId: String?,
                             authToken: String?,
                             body: String?,
                             paramsArray: Array<Param>?,
                             bodyType: String?,
                             listener: HttpListener<GuangyaFileInfoResponse>?) :
    GuangyaBaseNetworkRequest<GuangyaFileInfoResponse>(method, url, authToken, clientId, null, projectId,
    paramsArray, body, listener) {

    /**
     * Passes GET and null for every other argument, so url, token, body, params and listener
     * all start null.
     */
    constructor() : this(Request.Method.GET, null, null, null, null, null, null, null, null)


}
