/*
 * Request type for M189PanAccessTokenResponse, built with BaseNetworkRequest's no-argument
 * constructor.
 */
package com.netease.libclouddisk.request.m189

import com.netease.briritec.network.core.BaseNetworkRequest

class M189PanAccessTokenRequest : BaseNetworkRequest<M189PanAccessTokenResponse>()
