/*
 * A network request whose primary constructor passes method, url, params, body and listener
 * unchanged to BaseNetworkRequest. It is typed so that the listener receives a
 * SwitchPrimaryDeviceResponse.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class SwitchPrimaryDeviceRequest(
  method: Int,
  url: String,
  params: Array<Param>?,
  body: String?,
  listener: BaseNetworkListener<SwitchPrimaryDeviceResponse>
) : BaseNetworkRequest<SwitchPrimaryDeviceResponse>(method, url, params, body, listener) {

  // Not usable: always throws
  constructor() : this(0, "", null, null, throw NullPointerException())
}
