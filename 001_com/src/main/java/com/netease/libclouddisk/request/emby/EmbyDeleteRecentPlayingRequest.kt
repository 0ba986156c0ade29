package com.netease.libclouddisk.request.emby

import com.android.volley.Request
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbySource

/**
 * Hides the item from the user's resume list by sending a Hide flag. The user id in the path and
 * the header both come from source.getAccountId().
 */
class EmbyDeleteRecentPlayingRequest(
    source: BaseEmbySource,
    itemId: String,
    listener: EmbyRequestListener<EmbyDeleteRecentPlayingResponse>
) : EmbyRequest<EmbyDeleteRecentPlayingResponse>(
    method = Request.Method.POST,
    url = EmbyUtils.resolveUrl(
        source,
        "/Users/${source.getAccountId()}/Items/$itemId/HideFromResume",
        appendName = true
    ),
    userId = source.getAccountId(),
    accessToken = source.accessToken,
    params = null,
    httpBody = "{\"Hide\": true}",
    extraFlag = source.verifyTlsCert,
    skipClientInfo = source is EmbySource,
    listener = listener
)
