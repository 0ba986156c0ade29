package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.network.core.SimpleResponse
import com.ps.framework.network.Param

/**
 * The player's report of a file's video size and duration (body: file_id, resolution_width,
 * resolution_height, total_duration); the answer carries no data. Method, URL, params and body
 * come from the caller.
 */
class UploadVideoInfoRequest(
    method: Int,
    url: String,
    params: Array<Param>?,
    body: String?,
    listener: BaseNetworkListener<SimpleResponse>?
) : BaseNetworkRequest<SimpleResponse>(method, url, params, body, listener)
