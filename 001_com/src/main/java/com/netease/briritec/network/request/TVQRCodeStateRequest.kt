/*
 * Request bound to TVQRCodeStateResponse, using BaseNetworkRequest's no-argument constructor.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkRequest

class TVQRCodeStateRequest : BaseNetworkRequest<TVQRCodeStateResponse>()
