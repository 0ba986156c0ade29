/*
 * Album request typed to GetAlbumsResponse, built through BaseNetworkRequest's no-argument
 * constructor.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkRequest

class GetAlbumsRequest constructor() : BaseNetworkRequest<GetAlbumsResponse>()
