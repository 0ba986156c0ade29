package com.netease.libclouddisk.request.emby

import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbySource
import com.ps.framework.network.Param

class EmbySeasonsRequest(
    source: BaseEmbySource,
    itemId: String,
    listener: EmbyRequestListener<EmbySeasonsResponse>
) : EmbyRequest<EmbySeasonsResponse>(0,
    EmbyUtils.resolveUrl(source, "/Shows/$itemId/Seasons", true),
    source.getAccountId(),
    source.deviceId,
    arrayOf(
        Param("UserId", source.getAccountId()),
        Param("Fields", "Overview,ChildCount,Genres,People,Chapters")
    ),
    null,
    source.verifyTlsCert,
    source is EmbySource,
    listener
)
