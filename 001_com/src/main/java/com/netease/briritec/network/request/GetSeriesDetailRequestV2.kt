/*
 * Same shape as GetSeriesDetailRequest, but it targets seriesDetailV2 and parses the reply as
 * MultiVersionSeriesDetail.
 */
package com.netease.briritec.network.request

import com.netease.briritec.api.ApiConfig
import com.netease.briritec.model.MultiVersionSeriesDetail
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest

class GetSeriesDetailRequestV2(tmdbId: String, listener: BaseNetworkListener<MultiVersionSeriesDetail>) :
    BaseNetworkRequest<MultiVersionSeriesDetail>(url = ApiConfig.Url.seriesDetailV2 + tmdbId,
        listener = listener)
