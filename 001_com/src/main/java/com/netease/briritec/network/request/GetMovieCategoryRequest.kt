package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkRequest

/*
    获取电影分类
 */
class GetMovieCategoryRequest: BaseNetworkRequest<GetAlbumsResponse>()
