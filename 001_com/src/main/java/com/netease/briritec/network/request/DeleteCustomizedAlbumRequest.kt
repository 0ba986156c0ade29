/*
 * Declares a request that passes method, URL, query params, body and listener straight to
 * BaseNetworkRequest, expecting a SimpleResponse, and adds no behavior of its own.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.network.core.SimpleResponse
import com.ps.framework.network.Param

class DeleteCustomizedAlbumRequest(method: Int, url: String, params: Array<Param>?, body: String?, listener: BaseNetworkListener<SimpleResponse>?) : BaseNetworkRequest<SimpleResponse>(method, url, params, body, listener) {
    companion object
}
