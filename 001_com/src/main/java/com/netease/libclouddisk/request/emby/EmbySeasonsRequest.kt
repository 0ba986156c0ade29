/*
 * Builds a GET request for a show's seasons at /Shows/{itemId}/Seasons on the given source,
 * sending the account id as UserId and asking for overview, child count, genre, people and chapter
 * fields.
 */
package com.netease.libclouddisk.request.emby

import com.android.volley.Request
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbySource
import com.ps.framework.network.Param

class EmbySeasonsRequest(
    source: BaseEmbySource,
    itemId: String,
    listener: EmbyRequestListener<EmbySeasonsResponse>
) : EmbyRequest<EmbySeasonsResponse>(Request.Method.GET,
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
