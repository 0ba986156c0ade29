/*
 * Binds the base request to M115DeviceCodeToTokenResponse, which gives parseNetworkResponse a
 * concrete type for decoding successful replies; here url and listener must be non-null.
 */
package com.netease.libclouddisk.request.m115

import com.netease.libclouddisk.HttpListener
import com.ps.framework.network.Param

class M115DeviceCodeToTokenRequest(
  method: Int,
  url: String,
  authToken: String?,
  params: Array<Param>?,
  bodyParams: Array<Param>?,
  listener: HttpListener<M115DeviceCodeToTokenResponse>,
) : M115BaseNetworkRequest<M115DeviceCodeToTokenResponse>(method, url, authToken, params, bodyParams, listener)
