/*
 * Builds a GET request to the user-info URL that carries the token as its single access_token
 * parameter and reports results to the listener.
 */
package com.netease.libclouddisk.request.wopan

import com.android.volley.Request
import com.netease.briritec.api.ApiConfig
import com.ps.framework.network.Param

class WoPanUserInfoRequest(
  private val listener: WoPanBaseNetworkListener<WoPanUserInfoResponse>,
  accessToken: String,
) : WoPanBaseRequest<WoPanUserInfoResponse>(
  Request.Method.GET,
  ApiConfig.Url.wopanUserInfoUrl,
  ArrayList<Param>().apply {
    add(Param("access_token", accessToken))
  }.toTypedArray(),
  null,
  listener
) {

  // Since the token is fixed when the request is built, this builds a new request with the same
  // listener.
  override fun withAccessToken(accessToken: String): WoPanBaseRequest<*>? {
    return WoPanUserInfoRequest(listener, accessToken)
  }
}
