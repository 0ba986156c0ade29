/*
 * Builds a GET request that lists the episodes of one season, addressed by the season's series id
 * in the path and narrowed by SeasonId. It passes the account id and access token, the source's
 * TLS verification setting, and skips client info for EmbySource instances.
 */
package com.netease.libclouddisk.request.emby

import com.android.volley.Request
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbySource
import com.ps.framework.network.Param

internal class EmbyEpisodesRequest(
	source: BaseEmbySource,
	season: EmbySeason,
	listener: EmbyRequestListener<EmbyEpisodesResponse>
) : EmbyRequest<EmbyEpisodesResponse>(
	method = Request.Method.GET,
	url = EmbyUtils.resolveUrl(source, "/Shows/${season.seriesId}/Episodes", true),
	userId = source.getAccountId(),
	accessToken = source.accessToken,
	params = arrayOf(
		Param("UserId", source.getAccountId()),
		Param("SeasonId", season.id),
		Param(
			"Fields",
			"BasicSyncInfo,Overview,ProviderIds,Path,Size,People,RuntimeTicks,Chapters,MediaSources,CanDownload"
		),
	),
	httpBody = null,
	extraFlag = source.verifyTlsCert,
	skipClientInfo = source is EmbySource,
	listener = listener
)
