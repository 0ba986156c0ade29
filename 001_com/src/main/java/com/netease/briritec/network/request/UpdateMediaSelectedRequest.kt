/*
 * Request answered with SimpleResponse, using BaseNetworkRequest's no-argument constructor.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.network.core.SimpleResponse

class UpdateMediaSelectedRequest : BaseNetworkRequest<SimpleResponse>()
