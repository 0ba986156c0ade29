/*
 * Thin request typed to AlbumsListWithTypeResponse that passes method, url, params, body and
 * listener unchanged to BaseNetworkRequest.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class AlbumsListWithTypeRequest(
  method: Int,
  url: String,
  params: Array<Param>?,
  body: String?,
  listener: BaseNetworkListener<AlbumsListWithTypeResponse>,
) : BaseNetworkRequest<AlbumsListWithTypeResponse>(method, url, params, body, listener)
