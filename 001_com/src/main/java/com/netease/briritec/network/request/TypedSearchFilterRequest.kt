/*
 * Fetches SearchFilters from ApiConfig.Url.mediaFilterConfigUrl with method 0 and no params or
 * body; callers supply only the listener.
 */
package com.netease.briritec.network.request

import com.netease.briritec.api.ApiConfig
import com.netease.briritec.model.SearchFilters
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest

class TypedSearchFilterRequest(
    listener: BaseNetworkListener<SearchFilters>,
) : BaseNetworkRequest<SearchFilters>(0, ApiConfig.Url.mediaFilterConfigUrl, null, null, listener)
