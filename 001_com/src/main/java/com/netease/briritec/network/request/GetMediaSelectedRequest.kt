package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkRequest

/*
    获取已选择资源
 */
class GetMediaSelectedRequest : BaseNetworkRequest<MediaSelectedResponse>()
