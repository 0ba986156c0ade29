/*
 * Request class typed to MediaFilesResponse that forwards all of its arguments to
 * BaseNetworkRequest.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

/**
 * A null actionName throws NullPointerException through the !! during construction.
 */
class MediaFilesRequest(
    method: Int,
    actionName: String?,
    params: Array<Param>?,
    relyKey: String?,
    listener: BaseNetworkListener<MediaFilesResponse>?
) : BaseNetworkRequest<MediaFilesResponse>(method, actionName!!, params, relyKey, listener)
