/*
 * Builds the request for the edit search detail endpoint. It passes method code 0, the URL from
 * ApiConfig, no post body and the caller's listener to BaseNetworkRequest.
 */
package com.netease.briritec.network.request

import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class EditSearchDetailRequest(
    mediaType: Int,
    seriesTmdbId: String,
    seasonNumber: Int?,
    episodeCount: Int?,
    listener: BaseNetworkListener<EditSearchDetailResponse>
) : BaseNetworkRequest<EditSearchDetailResponse>(
    0,
    ApiConfig.Url.editSearchDetailUrl,
    listOfNotNull(
        Param("media_type", mediaType),
        Param("series_tmdb_id", seriesTmdbId),
        seasonNumber?.let { Param("season_number", it) },
        episodeCount?.let { Param("episode_count", it) }
    ).toTypedArray(),
    null,
    listener
)
