/*
 * Forwards its arguments to GuangyaBaseNetworkRequest so that the listener receives
 * GuangyaResDownloadUrlResponse. Method defaults to GET and every other argument defaults to null.
 * Null fills the base slot after clientId, and params goes before body, the reverse of this
 * constructor's order.
 */
package com.netease.libclouddisk.request.guangya

import com.netease.libclouddisk.HttpListener
import com.ps.framework.network.Param

class GuangyaResDownloadUrlRequest(
    method: Int = Method.GET,
    url: String? = null,
    accessToken: String? = null,
    clientId: String? = null,
    projectId: String? = null,
    body: String? = null,
    params: Array<Param>? = null,
    tag: String? = null,
    listener: HttpListener<GuangyaResDownloadUrlResponse>? = null
) : GuangyaBaseNetworkRequest<GuangyaResDownloadUrlResponse>(
    method, url, accessToken, clientId, null, projectId, params, body, listener)
