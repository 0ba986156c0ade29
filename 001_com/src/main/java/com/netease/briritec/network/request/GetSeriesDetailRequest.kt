/*
 * Requests a SeriesDetail by appending tmdbId to ApiConfig.Url.seriesDetail. The listener receives
 * the parsed result.
 */
package com.netease.briritec.network.request

import com.netease.briritec.api.ApiConfig
import com.netease.briritec.model.SeriesDetail
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest

class GetSeriesDetailRequest(tmdbId: String, listener: BaseNetworkListener<SeriesDetail>) :
    BaseNetworkRequest<SeriesDetail>(url = ApiConfig.Url.seriesDetail + tmdbId,
        listener = listener)
