/*
 * Builds a POST to /Sessions/Playing whose JSON body is an EmbyPlayingProgress with PositionTicks
 * and RunTimeTicks both zero, using the source's account, token and TLS setting.
 */
package com.netease.libclouddisk.request.emby

import com.android.volley.Request
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbySource
import com.netease.briritec.utils.JsonHelper

/**
 * sessionId is sent as PlaySessionId, and itemId and mediaSourceId swap places to match the
 * model's parameter order.
 */
class EmbyPostPlayingRequest(
    source: BaseEmbySource,
    sessionId: String,
    itemId: String,
    mediaSourceId: String,
    listener: EmbyRequestListener<Unit>
) : EmbyRequest<Unit>(
        Request.Method.POST,
        EmbyUtils.resolveUrl(source, "/Sessions/Playing", true),
        source.getAccountId(),
        source.accessToken,
        null,
        JsonHelper.toJson2(EmbyPlayingProgress(0L, sessionId, mediaSourceId, 0L, itemId)),
        source.verifyTlsCert,
        source is EmbySource,
        listener
)
