/*
 * Builds a POST to /Sessions/Playing/Progress whose EmbyPlayingProgress body carries the caller's
 * position and run-time ticks plus session, item and media source ids, authenticated with the
 * source's account and access token.
 */
package com.netease.libclouddisk.request.emby

import com.android.volley.Request
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbySource
import com.netease.briritec.utils.JsonHelper

/**
 * The body is built with five arguments, so EventName takes its constructor default.
 */
class EmbyPostProgressRequest(
        source: BaseEmbySource,
        sessionId: String,
        itemId: String,
        mediaSourceId: String,
        positionTicks: Long,
        runTimeTicks: Long,
        listener: EmbyRequestListener<Unit>
) : EmbyRequest<Unit>(
        Request.Method.POST,
        EmbyUtils.resolveUrl(source, "/Sessions/Playing/Progress", true),
        source.getAccountId(),
        source.accessToken,
        null,
        JsonHelper.toJson2(EmbyPlayingProgress(
                positionTicks,
                sessionId,
                mediaSourceId,
                runTimeTicks,
                itemId
        )),
        source.verifyTlsCert,
        source is EmbySource,
        listener
)
