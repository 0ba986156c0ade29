/*
 * Request whose parsed body is a HomePageResponse; all its behaviour comes from
 * BaseNetworkRequest.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkRequest

class HomePageRequest : BaseNetworkRequest<HomePageResponse>()
