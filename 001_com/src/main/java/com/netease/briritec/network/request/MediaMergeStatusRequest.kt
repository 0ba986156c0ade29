/*
 * Binds BaseNetworkRequest to MediaMergeStatusResponse so the listener receives that type; url is
 * forced with !!, so a null url throws at construction.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class MediaMergeStatusRequest(method: Int, url: String?, params: Array<Param>?, postBody: String?, listener: BaseNetworkListener<MediaMergeStatusResponse>?): BaseNetworkRequest<MediaMergeStatusResponse>(method, url!!, params, postBody, listener) {
}
