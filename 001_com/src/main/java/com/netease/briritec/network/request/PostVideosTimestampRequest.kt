/*
 * Binds BaseNetworkRequest to SimpleResponse, so the listener gets that type; url is forced with
 * !!, so a null url throws at construction.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.network.core.SimpleResponse
import com.ps.framework.network.Param

class PostVideosTimestampRequest(
  method: Int,
  url: String?,
  params: Array<Param>?,
  postBody: String?,
  listener: BaseNetworkListener<SimpleResponse>?,
): BaseNetworkRequest<SimpleResponse>(method, url!!, params, postBody, listener)
