package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkRequest

/*
    获取最近播放
 */
class GetRecentPlayingRequest : BaseNetworkRequest<RecentPlayingResponse>()
