/*
 * Declares a request whose parsed result type is AccountMobileLoginResponse. The primary
 * constructor passes every argument unchanged to BaseNetworkRequest, and the class adds no request
 * logic of its own.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class AccountMobileLoginRequest(method: Int, url: String, params: Array<Param>?, body: String?, listener: BaseNetworkListener<AccountMobileLoginResponse>?) :
  BaseNetworkRequest<AccountMobileLoginResponse>(method, url, params, body, listener) {

  // This constructor always fails.
  constructor() : this(throw NullPointerException(), "", null, null, null)
}
