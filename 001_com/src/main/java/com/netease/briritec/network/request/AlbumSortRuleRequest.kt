/*
 * Thin request typed to AlbumSortRuleResponse, so its listener receives parsed sort rules; every
 * constructor argument passes through to BaseNetworkRequest unchanged.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class AlbumSortRuleRequest @JvmOverloads constructor(
  method: Int,
  url: String,
  params: Array<Param>?,
  body: String?,
  listener: BaseNetworkListener<AlbumSortRuleResponse>,
) : BaseNetworkRequest<AlbumSortRuleResponse>(method, url, params, body, listener)
