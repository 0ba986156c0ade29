/*
 * Request typed to M189PanLoginUrlResponse, created through the base class's no-argument
 * constructor.
 */
package com.netease.libclouddisk.request.m189

import com.netease.briritec.network.core.BaseNetworkRequest

class M189PanLoginUrlRequest() : BaseNetworkRequest<M189PanLoginUrlResponse>()
